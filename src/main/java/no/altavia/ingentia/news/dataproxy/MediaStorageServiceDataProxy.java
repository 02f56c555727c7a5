/*
 * Queues blog post entries as media documents, building each uri from the post's own uri with the
 * mediaDocument parameter; neither storage hook does anything.
 */
package no.altavia.ingentia.news.dataproxy;

import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;

/**
 * Stores media post entries. Media entries have no comments, so the
 * document uri is always created from the main post.
 */
public class MediaStorageServiceDataProxy extends SourceQueueDataProxy<BlogPosts, BlogPost> {

	@Override
	protected void doOperationsAfterStorage(CustomCrawlerJob job, BlogPosts holders) 
			throws DataProxyException {
		
	}
	
	@Override
	protected void doOperationsBeforeStorage(CustomCrawlerJob job, BlogPosts holders) 
			throws DataProxyException {
		
	}

	/**
	 * An entry whose root post the base class judges empty reaches this method. The
	 * UnsupportedOperationException is not a DataProxyException, and it stops the remaining
	 * entries.
	 */
	@Override
	protected String createDocumentUriFromComments(BlogPost blogPost, CustomCrawlerJob job) 
			throws DataProxyException {
		throw new UnsupportedOperationException("There should not be any comments in the media post entries");
	}

	/**
	 * Called for every entry whose root post is not empty.
	 */
	@Override
	protected String createDocumentUriFromMainPost(BlogPost mainPost, CustomCrawlerJob job) {
		String uriToHashAsParameter = mainPost.getUri();
		String documentUri = DocumentUriUtils.createDocumentUri(
				"mediaDocument",
				uriToHashAsParameter);
		return documentUri;
	}
}
