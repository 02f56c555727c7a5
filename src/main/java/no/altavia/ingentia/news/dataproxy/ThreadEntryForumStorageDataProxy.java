/*
 * Queues forum thread entries as forumDocument documents keyed by each entry's own uri, with no
 * work before or after storage.
 */
package no.altavia.ingentia.news.dataproxy;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthreadforums.ThreadEntryForum;
import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;

/**
 * Stores forum thread entries. Forum entries have no comments, so the
 * document uri is always created from the main post.
 */
public class ThreadEntryForumStorageDataProxy 
	extends SourceQueueDataProxy<GeneralMetaThreadEntries, ThreadEntryForum> {

	/**
	 * Reached only if the base class judges an entry's root post empty; the exception then ends
	 * the sendData call for the remaining entries.
	 */
	@Override
	protected String createDocumentUriFromComments(ThreadEntryForum blogPost, CustomCrawlerJob job) 
			throws DataProxyException {
		throw new UnsupportedOperationException("The createDocumentUriFromComments method sould never be called since the ThreadEntryForum do not have comments");
	}

	/**
	 * Used for every entry with a non-empty root post, so the uri depends only on
	 * mainPost.getUri().
	 */
	@Override
	protected String createDocumentUriFromMainPost(ThreadEntryForum mainPost, CustomCrawlerJob job) {
		String uriToHashAsParameter = mainPost.getUri();
		String documentUri = DocumentUriUtils.createDocumentUri(
				"forumDocument",
				uriToHashAsParameter);
		return documentUri;
	}

	@Override
	protected void doOperationsAfterStorage(CustomCrawlerJob job, GeneralMetaThreadEntries dataObjects) throws DataProxyException {
		
	}

	@Override
	protected void doOperationsBeforeStorage(CustomCrawlerJob job, GeneralMetaThreadEntries dataObjects) throws DataProxyException {
		
	}
}
