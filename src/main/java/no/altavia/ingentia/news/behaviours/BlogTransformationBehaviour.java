/*
 * Validates blog thread documents and prepares them for sending. validatePosts checks that a
 * BlogTransformationBehaviourConfig is set, runs BlogPostValidator over the thread and collects
 * FieldErrors. If any errors are found, it stores them on the crawler resource and throws;
 * otherwise it rewrites the dates of posts and their nested comments into English format.
 * beforeSendData passes the job to the JavaScript parse service only when the global config
 * enables JavaScript and the thread's newest post falls inside the look-behind window.
 * getCurrentUri maps locally served JavaScript-crawled URIs back to the real page url, carrying
 * over the jsstate parameter.
 */
package no.altavia.ingentia.news.behaviours;

import com.google.common.collect.Lists;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.blog.validation.BlogPostValidator;
import no.altavia.domain.xml.blog.validation.GeneralThreadValidator;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadEntryWithComments;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.internal.DateUtils;
import no.altavia.ingentia.news.config.BlogTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.httpclient.URI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * A transformation behaviour for documents in the blogpost XML format.
 * 
 * 
 */
@ManagedResource(objectName = "bean:name=blogTransformationBehaviour")
public class BlogTransformationBehaviour<T extends GeneralThreadEntries> extends AbstractThreadWithCommentTransformBehaviour<BlogPosts> {

	/**
	 * Created once per behaviour instance and reused by every validatePosts call.
	 */
	private final GeneralThreadValidator<BlogPosts, BlogPost> generalThreadValidator = new BlogPostValidator();
	
	/**
	 * Set through the setter; only beforeSendData uses it.
	 */
	private JavaScriptParseService javaScriptParseService;

	protected static final Logger log = LoggerFactory
			.getLogger(BlogTransformationBehaviour.class);

	@Override
	protected void validatePosts(final BlogPosts thread, final CrawlerResource crawlerResource)
			throws CustomCrawlerFatalException, CustomCrawlerErrorException {

		// Fails with a fatal exception unless the behaviour config is a
		// BlogTransformationBehaviourConfig, which is the type the cast below expects.
		validateState();
		
		final NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;
		
		final HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig = getHtmlThreadTransformationBehaviourConfig();
		final BlogTransformationBehaviourConfig blogTransformationBehaviourConfig = (BlogTransformationBehaviourConfig) htmlThreadTransformationBehaviourConfig;
		
		final List<FieldError> totalErrors = new ArrayList<FieldError>();
		
		// The validator appends every problem it finds to totalErrors rather than throwing, so one
		// pass gathers all missing fields.
		generalThreadValidator.validateGeneralMetaThreadEntries(thread, totalErrors, blogTransformationBehaviourConfig, true);
		
		// Throw a new error if any critical fields are missing
		if (totalErrors.size() > 0) {
			// The errors are attached to the resource before throwing, so they are still available
			// after the exception; dates are formatted only for threads that passed validation.
			newsCrawlerResource.setTransformationErrors(totalErrors);
			throw error
					.create("A validation error occurred. The stack trace and the fields are explained below: ");
		}
		
		// totalErrors is always empty at this point, because a non-empty list has already caused a
		// throw.
		formatDatesInEnglish(thread, htmlThreadTransformationBehaviourConfig, totalErrors);
				
	}

	/**
	 * Formats the raw date format to english dateformat
	 * @param thread
	 * @param htmlThreadTransformationBehaviourConfig 
	 * @param totalErrors 
	 * @throws CustomCrawlerErrorException 
	 */
	private void formatDatesInEnglish(final BlogPosts thread, final HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig, final List<FieldError> totalErrors) throws CustomCrawlerErrorException {
		// formatting main posts
		DateUtils.formatDatesInEnglish(thread.getGeneralThreadEntries(), getHtmlThreadTransformationBehaviourConfig());
		 
		// formatting comments
		final List<BlogPost> posts = convertToBlogList(thread);
		
		// Comments are nested arrays inside each post, so the main-post formatting above does not
		// reach them; each post's comments are formatted separately, and posts without comments
		// are skipped.
		for (final BlogPost post : posts) {
			GeneralThreadComment[] comments = post.getGeneralThreadEntryComments();
			
			if(comments == null) continue;
			
			DateUtils.formatDatesInEnglish(comments, htmlThreadTransformationBehaviourConfig);	
		}

	}


	/**
	 * Requires a non-null entry array in which every element is a BlogPost; any other entry type
	 * fails the cast.
	 */
	private List<BlogPost> convertToBlogList(final BlogPosts thread) {
		final GeneralThreadEntry[] threadEntries = thread.getGeneralThreadEntries(); 
		final List<BlogPost> posts = Lists.newArrayList();
		for (GeneralThreadEntry generalThreadEntry : threadEntries) {
			posts.add((BlogPost)generalThreadEntry);
		}
		return posts;
	}


	private void validateState() throws CustomCrawlerFatalException {
		fatal.throwIfFalse(
				getHtmlTransformingBehaviourConfig() instanceof BlogTransformationBehaviourConfig,
				String.format("%s must be set with the correct instance",
						BlogTransformationBehaviourConfig.class.getName()));
	}

	@Override
	public CustomCrawlerBehaviourConfig getCustomCrawlerBehaviourConfig() {
		return getHtmlTransformingBehaviourConfig();
	}

	@Override
	public void setCustomCrawlerBehaviourConfig(
			final CustomCrawlerBehaviourConfig config)
			throws CustomCrawlerException {
		error.throwIfNull(config,
				"The configuration for the behaviour can not be null");
		error.throwIfFalse(
				config instanceof BlogTransformationBehaviourConfig,
				new StringBuilder()
						.append("The configuration for the behaviour ")
						.append(config.getBehaviourId())
						.append(" is not an instance of ")
						.append("BlogTransformationBehaviourConfig ").toString());
		setHtmlTransformingBehaviourConfig((BlogTransformationBehaviourConfig) config);
	}

	@Override
	protected GeneralThreadEntryWithComments retrieveAndAddMainPostFromCacheIfPresent(
			final GeneralThreadEntryWithComments generalThreadEntryWithComments)
			throws CustomCrawlerErrorException {
		// Requires at least one comment, because the first comment's rootPostUri is the key used
		// to find the main post in the thread entry cache.
		final GeneralThreadComment firstComment = generalThreadEntryWithComments
				.getGeneralThreadEntryComments()[0];
		final String threadUri = firstComment.getRootPostUri();
		final Object post = getThreadEntryCache().get(threadUri);
		// Both a missing entry and a cached object of another type end in the same error, since
		// only a BlogPost can be returned as the main post.
		if (post == null || !(post instanceof BlogPost)) throw error.create("The document returned from the transformation does not contain any comments. Please make sure that the rootPostUri is correct constructed in the transformation.");
		log.info("Added mainpost to comment sheet");
		
		((GeneralThreadEntryWithComments)post).setGeneralThreadEntryComments(generalThreadEntryWithComments.getGeneralThreadEntryComments());
		return (GeneralThreadEntryWithComments)post;
	}

	@Override
	protected void beforeSendData(CustomCrawler customCrawler,
			GeneralThreadEntries thread) {
		final CustomCrawlerJob job = customCrawler.getJob();
		final CrawlerResource crawlerResource = job.getCrawlerResource();
		final GlobalCustomCrawlerConfig globalCustomCrawlerConfig = crawlerResource.getGlobalCustomCrawlerConfig();
		// This Boolean and the Long below are unboxed in later arithmetic and conditions, so the
		// global config must supply non-null values.
		final Boolean isJavaScriptEnabled = globalCustomCrawlerConfig.getJavaScriptTransform();
		final Long lookBehindDuration = globalCustomCrawlerConfig.getMaxLookBehindInSecondsForJavaScriptCrawling();
		
		final Long newestTimestamp = DateUtils.getNewestTimestampInThread(thread);
		final long now = System.currentTimeMillis();
		// The look-behind value is subtracted straight from the millisecond clock. For example,
		// now=1,000,000 and lookBehind=300,000 give a cutoff of 700,000, so a newest timestamp of
		// 800,000 counts as new and 600,000 does not.
		final boolean timestampIsNew = (now-lookBehindDuration) < newestTimestamp;
		
		if(isJavaScriptEnabled && timestampIsNew){ // only threads with a recent enough post are sent to the JavaScript queue
			final HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig = getHtmlThreadTransformationBehaviourConfig();
			// The statistics flag is set before the send attempt, so it stays recorded even if
			// sending fails; a failure is only logged and does not stop the crawl.
			job.getStatistis().setSendToJsQueue(isJavaScriptEnabled);
			try {
				javaScriptParseService.sendToJavaScriptQueue(customCrawler, htmlThreadTransformationBehaviourConfig);
			} catch (CustomCrawlerException e) {
				log.warn("Was unable to send url to JavaScript queue.", e.getCause());
			}
		}
		
	}

	@Override
	protected Class<?> getSerializedClass() {
		return BlogPosts.class;
	}

	@Override
	protected String getDocumentUriParameter() {
		return "blogPostDocument";
	}

	@Override
	protected String getCurrentUri(final URI uri) {
		String currentUri = uri.getEscapedURI();
		// Matches either the local rest endpoint (a 32-character word id followed by a realurl
		// parameter) or any URI on localhost port 9527. Either form means the page was fetched
		// through the JavaScript crawler rather than from its own address.
		final boolean isJavaScriptCrawledUri = currentUri.matches(".+/ingentia-services-rest/rest/crawled-content\\?id=\\w{32}\\&realurl=.+") 
				|| currentUri.matches("^http://localhost:9527.+");
		if (isJavaScriptCrawledUri) {
			try {
				final java.net.URI uri2 = new java.net.URI(currentUri);
				// The real page url replaces the local one, and the jsstate value from the local
				// URI is appended to it, so different JavaScript states of one page get distinct
				// URIs.
				currentUri = DocumentUriUtils.retrieveUrlForJavaScriptPageGivenLocalUri(uri2);
				final String parameterName = "jsstate";
				final String jsstate = DocumentUriUtils.retrieveValueForParameterInUri(uri2, parameterName);
				currentUri = DocumentUriUtils.addNameValuePairToUri(currentUri, parameterName, jsstate);
			} catch (URISyntaxException e) {
				// On a URISyntaxException the error is only logged, and whatever currentUri holds
				// at that point is returned.
				log.error(String.format("Could not create new URI with currentUri=%s.", currentUri), e);
			}
		} 
		return currentUri;
	}

	public JavaScriptParseService getJavaScriptParseService() {
		return javaScriptParseService;
	}

	public void setJavaScriptParseService(
			JavaScriptParseService javaScriptParseService) {
		this.javaScriptParseService = javaScriptParseService;
	}

}
