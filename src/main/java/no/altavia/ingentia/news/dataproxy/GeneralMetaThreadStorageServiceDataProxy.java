/*
 * Stores meta thread entries under document uris built from a configurable type parameter. Spring
 * must set that parameter, and afterPropertiesSet limits it to three values before use. Both uri
 * builders pass the parameter, with either the main post uri or the first comment uri, to
 * DocumentUriUtils. After storage, only collections that are BlogPosts are forwarded to the fast
 * crawl service.
 */
package no.altavia.ingentia.news.dataproxy;

import com.google.common.collect.Lists;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.datahandleservice.DataHandlingService;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.springframework.beans.factory.InitializingBean;

/**
 * Stores general meta thread entries, using the configured document uri
 * parameter (blogPostDocument, forumDocument or youTubeDocument) to build
 * the document uris.
 */
public class GeneralMetaThreadStorageServiceDataProxy<THREAD extends GeneralMetaThreadEntries, ENTRY extends GeneralMetaThreadEntry> extends SourceQueueDataProxy<THREAD, ENTRY> implements InitializingBean {
	private DataHandlingService<NewsCrawlerResource, THREAD> fastCrawlService;
	/**
	 * Starts null, so a bean without it configured fails afterPropertiesSet;
	 * YouTubeStorageServiceDataProxy sets it in its constructor.
	 */
	private String documentUriParameter = null;

	/**
	 * Checks run in the order null, empty, allowed value, so the equals calls never see null. For
	 * example, mediaDocument is rejected here even though MediaStorageServiceDataProxy uses it
	 * directly.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		String message = String.format("documentUriParameter was %s, " +
				"this is not an valid value. Value has to be set in spring context " +
				"and has to match one of the values found in %s. " +
				"Most Likely you should be using any of the classes extending " +
				"GeneralMetaThreadStorageServiceDataProxy, " +
				"as these sets the value correctly in the constructor",
				getDocumentUriParameter(), DocumentUriUtils.class);
		
		Validators.is.notNull(getDocumentUriParameter(), message);
		Validators.is.notEmpty(getDocumentUriParameter(), "documentUriParameter was empty, this value has to be set properly in spring-context.");
		
		Boolean isAcceptableValue = getDocumentUriParameter().equals("blogPostDocument")||
			getDocumentUriParameter().equals("forumDocument")||
			getDocumentUriParameter().equals("youTubeDocument");
		
		Validators.is.isTrue(isAcceptableValue, message);
	}

	/**
	 * A null or empty comments array raises a DataProxyException; otherwise only the first
	 * comment's uri is used, so later comments never affect the uri.
	 */
	@Override
	protected String createDocumentUriFromComments(ENTRY blogPost,
			CustomCrawlerJob job) throws DataProxyException {
		String message = String.format("The data object (%s) sent to storage service can not be null or empty (is entry null: %s )",
				 blogPost.getClass(), blogPost==null);
		GeneralThreadComment[] comments = blogPost.getGeneralThreadEntryComments();
		et.throwIfNull(comments, message, job);
		et.throwIfEmpty(Lists.newArrayList(comments), message, job);
		GeneralThreadComment comment = comments[0];

		String uriToHashAsParameter = comment.getUri();
		String documentUri = DocumentUriUtils.createDocumentUri(
				getDocumentUriParameter(),
				uriToHashAsParameter);
		return documentUri;
	}

	/**
	 * Uses the entry's own uri with the configured parameter; called when the root post is not
	 * empty.
	 */
	@Override
	protected String createDocumentUriFromMainPost(ENTRY mainPost, CustomCrawlerJob job) {
		String uriToHashAsParameter = mainPost.getUri();
		String documentUri = DocumentUriUtils.createDocumentUri(
				getDocumentUriParameter(),
				uriToHashAsParameter);
		return documentUri;
	}

	/**
	 * Collections of any other type get no follow-up. For BlogPosts the fast crawl service must be
	 * set, and an IllegalArgumentException from it becomes a DataProxyException.
	 */
	@Override
	protected void doOperationsAfterStorage(CustomCrawlerJob job, THREAD dataObjects)
			throws DataProxyException {
		
		if(dataObjects instanceof BlogPosts) {
			NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) job.getCrawlerResource();
			
			try {
				getFastCrawlService().handle(newsCrawlerResource, dataObjects);
				
			} catch (IllegalArgumentException e) {
				String message = String.format("The fast crawler handler service failed to update the fast crawl parameters. " +
					"The message from the underlaing exception was [%s]", e.getMessage());
			
				throw new DataProxyException(message, job, e);
			}
		
		}
	}

	/**
	 * Nothing is needed before storage for these entries.
	 */
	@Override
	protected void doOperationsBeforeStorage(CustomCrawlerJob job, THREAD dataObjects)
			throws DataProxyException {
		
	}
	
	/**
	 * Its type parameter matches THREAD, so the handler receives the same collection type this
	 * proxy stores.
	 */
	public void setFastCrawlService(DataHandlingService<NewsCrawlerResource, THREAD> fastCrawlService) {
		this.fastCrawlService = fastCrawlService;
	}

	public DataHandlingService<NewsCrawlerResource, THREAD> getFastCrawlService() {
		return fastCrawlService;
	}

	public void setDocumentUriParameter(String documentUriParameter) {
		this.documentUriParameter = documentUriParameter;
	}

	public String getDocumentUriParameter() {
		return documentUriParameter;
	}
}
