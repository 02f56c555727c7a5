/*
 * Sends blog posts to the storage queue, skipping posts already recorded in a URL cache. The cache
 * key is a hash built from the post and comment uris, partitioned by the main source id. Document
 * uris use the blogPostDocument parameter, built from the post uri or, when the root post is
 * empty, from the first comment uri. After every entry is handled, the whole collection goes to
 * the fast crawl service.
 */
package no.altavia.ingentia.news.dataproxy;

import com.google.common.collect.Lists;

import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.datahandleservice.DataHandlingService;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;
import no.altavia.ingentia.news.urlcache.IngentiaUrlCacheService;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

/**
 * Note that the BlogPostStorageService datastream accepts 
 * BlogPosts.
 */
public class BlogPostStorageServiceDataProxy extends SourceQueueDataProxy<BlogPosts, BlogPost> {
	private DataHandlingService<NewsCrawlerResource, BlogPosts> fastCrawlService;
	/**
	 * Checked and updated for each post in store, so it must be set before data is sent.
	 */
	private IngentiaUrlCacheService ingentiaBloomFilterUrlCacheService;

	/**
	 * Overrides the base per-entry store, so both sendData paths pass through this duplicate
	 * check. Registration comes after the queue send, so a post whose send throws is not recorded
	 * and is not skipped the next time it arrives.
	 */
	@Override
	protected void store(int subSourceId, BlogPost blogPost, String uri, CustomCrawlerJob job)
			throws DataProxyException {

		// - Check if document already exist
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) job.getCrawlerResource();
		int mainsourceid = newsCrawlerResource.getMainSource().getSourceid();
		String bloomFilterUri = DocumentUriUtils.createHashedUriFromBlogPostUriAndCommentUris(blogPost, uri);
		
		// When the global config asks to skip cache checking, the post is sent without a cache
		// lookup but is still registered afterwards.
		if (!job.getCrawlerResource().getGlobalCustomCrawlerConfig().getSkipUriCacheChecking() 
				&& ingentiaBloomFilterUrlCacheService.hasURLBeenProcessed(bloomFilterUri, new Long(mainsourceid))) {
			return;
		}

		// Serialize the blog post and send it to the queue
		String serialized = serialize(blogPost);
		store(subSourceId, uri, serialized);
		
		// Register document as processed in the bloom filter instance
		ingentiaBloomFilterUrlCacheService.registerURL(bloomFilterUri, new Long(mainsourceid));
	}

	/**
	 * A null or empty comments array raises a DataProxyException; only the first comment's uri
	 * feeds the document uri.
	 */
	@Override
	protected String createDocumentUriFromComments(BlogPost blogPost, CustomCrawlerJob job) throws DataProxyException {
		String message = "The data object tried to be sent to storage service was not valid.";
		GeneralThreadComment[] comments = blogPost.getGeneralThreadEntryComments();
		et.throwIfNull(comments, message, job);
		et.throwIfEmpty(Lists.newArrayList(comments), message, job);
		GeneralThreadComment comment = comments[0];

		String uriToHashAsParameter = comment.getUri();
		String documentUri = DocumentUriUtils.createDocumentUri("blogPostDocument", uriToHashAsParameter);
		return documentUri;
	}

	@Override
	protected String createDocumentUriFromMainPost(BlogPost mainPost, CustomCrawlerJob job) {
		String uriToHashAsParameter = mainPost.getUri();
		String documentUri = DocumentUriUtils.createDocumentUri("blogPostDocument", uriToHashAsParameter);
		return documentUri;
	}

	public void setFastCrawlService(DataHandlingService<NewsCrawlerResource, BlogPosts> fastCrawlService) {
		this.fastCrawlService = fastCrawlService;
	}

	public DataHandlingService<NewsCrawlerResource, BlogPosts> getFastCrawlService() {
		return fastCrawlService;
	}

	/**
	 * Runs once per sendData call, after all entries. Posts skipped as duplicates are still in the
	 * collection it receives. The fast crawl service must be set, and its IllegalArgumentException
	 * is rewrapped as a DataProxyException that keeps the cause.
	 */
	@Override
	protected void doOperationsAfterStorage(CustomCrawlerJob job, BlogPosts dataObjects)
			throws DataProxyException {
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) job.getCrawlerResource();

		try {
			getFastCrawlService().handle(newsCrawlerResource, dataObjects);	
		} catch (IllegalArgumentException e) {
			String message = String.format("The fast crawler handler service failed to update the fast crawl parameters. " +
				"The message from the underlaing exception was [%s]", e.getMessage());

			throw new DataProxyException(message, job, e);
		}
		
	}

	@Override
	protected void doOperationsBeforeStorage(CustomCrawlerJob job, BlogPosts dataObjects)
			throws DataProxyException {
		
	}
	
	/**
	 * @return the ingentiaBloomFilterUrlCacheService
	 */
	public IngentiaUrlCacheService getIngentiaBloomFilterUrlCacheService() {
		return ingentiaBloomFilterUrlCacheService;
	}

	/**
	 * @param ingentiaBloomFilterUrlCacheService the ingentiaBloomFilterUrlCacheService to set
	 */
	public void setIngentiaBloomFilterUrlCacheService(IngentiaUrlCacheService ingentiaBloomFilterUrlCacheService) {
		this.ingentiaBloomFilterUrlCacheService = ingentiaBloomFilterUrlCacheService;
	}
}
