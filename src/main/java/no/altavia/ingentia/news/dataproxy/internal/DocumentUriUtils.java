package no.altavia.ingentia.news.dataproxy.internal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.commons.uri.HashUriBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class DocumentUriUtils {
	
	protected static HashUriBuilder hashUriBuilder = new HashUriBuilder();
	public static final String BLOG_POST_DOCUMENT_URI_PARAMETER = "blogPostDocument";
	public static final String YOU_TUBE_DOCUMENT_URI_PARAMETER = "youTubeDocument";
	public static final String FORUM_DOCUMENT_URI_PARAMETER = "forumDocument";
	public static final String MEDIA_POST_DOCUMENT_URI_PARAMETER = "mediaDocument";
	
	/**
	 * Returns the "realurl" query parameter of the uri, URL-decoded once more as UTF-8 on top of
	 * the decoding URLEncodedUtils already applies. Returns null when the parameter is absent.
	 */
	public static String retrieveUrlForJavaScriptPageGivenLocalUri(final URI uri) {
		final String parameterName = "realurl";
		String returnUrl = null;
		String javaScriptUrl = retrieveValueForParameterInUri(uri, parameterName);
		if (javaScriptUrl == null) {
			return null;
		}
		try {
			// UTF-8 is always supported in Java, so the catch is not expected to run. If it did,
			// null would be returned.
			returnUrl = URLDecoder.decode(javaScriptUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnUrl;
	}

	/**
	 * @param url
	 *            String
	 * @param parameterName
	 * @return
	 */
	public static String retrieveValueForParameterInUri(
			final String url,
			final String parameterName) {

		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			// A string that is not a valid URI yields null instead of an exception.
			return null;
		}

		return retrieveValueForParameterInUri(uri, parameterName);
	}

	/**
	 * Retrieve the value of the parameterName in the supplied uri argument. If
	 * parameterName not found in query then null. If no query then null.
	 * 
	 * @param uri
	 *            URI
	 * @param parameterName
	 * @return String in uri
	 */
	public static String retrieveValueForParameterInUri(
			final URI uri,
			final String parameterName) {
		// A uri without a query gives an empty list and so null. Names match case-sensitively, and
		// the first occurrence wins when a name repeats.
		final List<NameValuePair> parameters = URLEncodedUtils.parse(uri,
				"UTF-8");

		for (final NameValuePair parameter : parameters) {
			if (parameter.getName().equals(parameterName)) {
				return parameter.getValue();
			}
		}

		return null;
	}
	
	public static String addNameValuePairToUri(
			final String originalUri,
			final String paramName,
			final String value) {
		
		// An empty name or value leaves the uri unchanged. The value is inserted as given, without
		// encoding.
		if (paramName.isEmpty() || value.isEmpty()) return originalUri;
		
		String regex = "(?=#)";
		String[] uriSplitted = originalUri.split(regex);
		
		String returnUrl = "";
		for(String uri : uriSplitted) {
			if (uri.startsWith("#") == false) {
				// An existing name=value query means appending with '&'; otherwise a new query is
				// started with '?'.
				if (uri.matches(".+\\?\\w+=.+")) {
					uri = String.format("%s&%s=%s", 
							uri, 
							paramName, 
							value);
				} else {
					uri = String.format("%s?%s=%s", 
							uri, 
							paramName, 
							value);
				}
			}
			returnUrl += uri;
		}

		return returnUrl;
	}

	/**
	 * @param uriParameter - The parameter name in the document uri
	 * @param uriToHashAsParameter - The value hashed into the document uri
	 * @return
	 */
	public static String createDocumentUri(
			final String uriParameter,
			final String uriToHashAsParameter) {

		final LinkedHashMap<Object, Object> uriKeyValues = Maps
				.newLinkedHashMap();
		uriKeyValues.put(uriParameter, uriToHashAsParameter);
		final String documentUri = hashUriBuilder.buildUri("docuri",
				uriKeyValues);
		return documentUri;
	}
	
	/**
	 * @param hashedUri	The hashed uri - example: docuri://4658245049.....
	 * @param blogPost	The blogPost that we are creating a "document" uri from
	 * @return
	 */
	protected static String
			createUriFromBlogPostUriAndCommentUris(
					final BlogPost blogPost,
					final String hashedUri) {
		ArrayList<String> commentUris = getCommentUris(blogPost);

		// Sorting makes the result independent of comment order. A null comment uri makes the sort
		// throw NullPointerException.
		Collections.sort(commentUris);

		String largeUri = hashedUri;
		for (final String uri : commentUris) {
			// Uris are joined with no separator between them.
			largeUri = String.format("%s%s", largeUri, uri);
		}

		return largeUri;
	}

	/**
	 * @param blogPost BlogPost
	 * @param hashedUri String
	 * @return String - The uri of the blogPost and all its comments as a hash
	 */
	public static String createHashedUriFromBlogPostUriAndCommentUris(
			final BlogPost blogPost,
			String hashedUri) {
		final String largeUri = createUriFromBlogPostUriAndCommentUris(blogPost, hashedUri);

		hashedUri = createDocumentUri(BLOG_POST_DOCUMENT_URI_PARAMETER, largeUri);
		
		return hashedUri;
	}
	
	private static ArrayList<String> getCommentUris(final BlogPost blogPost) {
		final GeneralThreadComment[] generalThreadEntryComments = blogPost.getGeneralThreadEntryComments();
		
		ArrayList<String> commentUris = Lists.newArrayList();
		
		// With no comments the list is empty, and the large uri is just hashedUri.
		if (generalThreadEntryComments == null) return commentUris;
		
		for (final GeneralThreadComment comment : generalThreadEntryComments) {
			commentUris.add(comment.getUri());
		}
		
		return commentUris;
	}

}
