/*
 * Static helpers for query strings: one strips a named parameter by regex, one decodes all
 * parameters into a map, and one strips ipage and ithread only when both names occur.
 */
package no.altavia.ingentia.news.utils;

import com.google.common.collect.Maps;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.Matcher;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * <p>
 * Util class for all the stuff we have to do against URLs
 */
public class UrlUtilities {
	/**
	 * The first branch removes 'name=value' right after '?' together with its trailing '&', the
	 * second removes '&name=value' elsewhere; removing ipage from 'p?ipage=2&x=1' or from
	 * 'p?x=1&ipage=2' gives 'p?x=1'. The name is inserted into the pattern unescaped.
	 */
	private static final String URL_REG_EXP = "(?<=\\?)%1$s=[^&]*&?|&%1$s=[^&]*";
	private static final String REPLACE_ALL_PARAMETERS_WITH = "";
	
	public static String removeParameterFromUrl(
			final String url, 
			final String urlParameterToRemove) {
		
		String formattedRegular = String.format(URL_REG_EXP, urlParameterToRemove);
		Pattern compiledPattern = Pattern.compile(formattedRegular);
		
		Matcher matcher = compiledPattern.matcher(url);

		String cleanedUrl = matcher.replaceAll(REPLACE_ALL_PARAMETERS_WITH);
		return cleanedUrl;
	}
	
	/**
	 * Decodes as UTF-8; with a repeated name the last value wins, and URI.create throws
	 * IllegalArgumentException on a malformed URL.
	 */
	public static Map<String, String> extractAndDecodeUrlParametersToHashMap(String url) {
		URI uri = URI.create(url);
		
		List<NameValuePair> parsedUrl = URLEncodedUtils.parse(uri, "UTF-8");
		
		Map<String, String> outputMap = Maps.newHashMap();
		
		for (NameValuePair nameValuePair : parsedUrl) {
			String name = nameValuePair.getName();
			String value = nameValuePair.getValue();
			outputMap.put(name, value);
		}
		return outputMap;
	}
	
	
	public static String removeIthreadAndIpageIfExistsInUrl(
			final String url) {
		
		String urlToReturn = url;
		
	// Substring test on the bare names without '=', so both removals run only when both names
	// appear somewhere in the URL.
	if(urlToReturn.contains("ithread") && urlToReturn.contains("ipage")) {
			urlToReturn = removeParameterFromUrl(urlToReturn, "ithread");
			urlToReturn = removeParameterFromUrl(urlToReturn, "ipage");
	}
	return urlToReturn;
	}
}
