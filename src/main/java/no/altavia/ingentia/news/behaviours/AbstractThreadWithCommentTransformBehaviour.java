/*
 * Delivers threads whose entries hold either a main post or only comments. Entries with a main
 * post take their buffer URI from the post's uri. Comment-only entries must have at least one
 * comment, take their buffer URI from the first comment, and are replaced by the cached main post
 * named by that comment's rootPostUri. After a successful send every entry is cached under its
 * uri, so later comment-only pages can be joined to it. The cache is shared by all calls on one
 * instance and is bounded by MAX_CACHED_DOCUMENTS.
 */
package no.altavia.ingentia.news.behaviours;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadEntryWithComments;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;

import org.apache.commons.collections.map.LRUMap;

public abstract class AbstractThreadWithCommentTransformBehaviour<T extends GeneralMetaThreadEntries> extends
		AbstractTransientTransformBehaviour<T> {

	/**
	 * Once an eleventh distinct uri is cached, the least recently used post is dropped, and a
	 * later comment page pointing to it then fails.
	 */
	protected static final int MAX_CACHED_DOCUMENTS = 10;

	protected LRUMap threadEntryCache = new LRUMap(MAX_CACHED_DOCUMENTS);

	/**
	 * Every entry is cast to GeneralThreadEntryWithComments. The value returned comes from the
	 * last entry: for [main post A, comments on B] it is the URI from B's first comment. The
	 * bufferUri argument is returned unchanged only when there are no entries.
	 */
	protected String createBufferUriAndRetrieveFromCache(T thread, String bufferUri, CustomCrawlerJob job) throws CustomCrawlerErrorException {
		GeneralThreadEntry[] entries = thread.getGeneralThreadEntries();
		for (int i = 0; i < entries.length; i++) {
			GeneralThreadEntry threadEntry = entries[i];

			boolean containMainPost = threadEntry.containsMainPost();

			GeneralThreadEntryWithComments post = (GeneralThreadEntryWithComments) threadEntry;

			if (!containMainPost) {
				// This check must come first, because createUriFromComments and the cache lookup
				// both read element [0].
				checkIfCommentsAreEmpty(post.getGeneralThreadEntryComments(), job);

				bufferUri = createUriFromComments(post);

				// The cached main post replaces the comment-only entry in the array returned by
				// getGeneralThreadEntries.
				entries[i] = retrieveAndAddMainPostFromCacheIfPresent(post);

			} else {

				bufferUri = createUriFromMainPost(post);

			}
		}
		return bufferUri;
	}

	private String createUriFromMainPost(GeneralThreadEntryWithComments post) {
		String uri = post.getUri();
		String bufferUri = DocumentUriUtils.createDocumentUri(getDocumentUriParameter(), uri);
		return bufferUri;
	}

	/**
	 * The rootPostUri of the first comment is the cache key. On a hit, the cached post object
	 * itself receives the new comments and is returned. A miss, meaning the root post was never
	 * cached or was evicted, raises an error.
	 */
	protected GeneralThreadEntryWithComments retrieveAndAddMainPostFromCacheIfPresent(
			GeneralThreadEntryWithComments generalThreadEntryWithComments) throws CustomCrawlerErrorException {
		GeneralThreadComment firstComment = generalThreadEntryWithComments.getGeneralThreadEntryComments()[0];
		String threadUri = firstComment.getRootPostUri();

		Object post = getThreadEntryCache().get(threadUri);

		if (post != null && post instanceof GeneralThreadEntryWithComments) {
			((GeneralThreadEntryWithComments) post).setGeneralThreadEntryComments(generalThreadEntryWithComments
					.getGeneralThreadEntryComments());
			return (GeneralThreadEntryWithComments) post;
		} else {
			throw error.create("The document returned from the transformation does not contain any comments. Please make sure that the rootPostUri is correct constructed in the transformation.");
		}
	}

	/**
	 * Clears the comments on the very entries that were just sent, then stores each entry under
	 * its uri, which must equal the rootPostUri that later comments carry.
	 */
	protected void putThreadsInCache(GeneralMetaThreadEntries thread) {
		for (GeneralThreadEntry threadEntry : thread.getGeneralThreadEntries()) {
			GeneralMetaThreadEntry post = (GeneralMetaThreadEntry) threadEntry;

			// Cached posts are stored without their comments
			post.setGeneralThreadEntryComments(null);

			String uri = post.getUri();

			// Putting a uri that is already cached replaces the stored post and makes it the most
			// recently used.
			getThreadEntryCache().put(uri, post);

		}
	}

	private String createUriFromComments(GeneralThreadEntryWithComments post) {
		GeneralThreadComment comment = post.getGeneralThreadEntryComments()[0];
		String uri = comment.getUri();

		String bufferId = DocumentUriUtils.createDocumentUri(getDocumentUriParameter(), uri);
		return bufferId;
	}

	protected abstract String getDocumentUriParameter();

	private void checkIfCommentsAreEmpty(GeneralThreadComment[] generalThreadComments, CustomCrawlerJob job)
			throws CustomCrawlerErrorException {
		// Only the length is checked, so a non-empty array passes whatever its comments contain.
		boolean commentsEmpty = generalThreadComments.length == 0;
		String message = "No comments or post in the transformation output";

		error.throwIfTrue(commentsEmpty, message, job);
	}

	/**
	 * Buffer URI creation and the cache merge happen before sending, and the entries are cached
	 * only after dataProxy.sendData returns. A failed send therefore leaves the cache without
	 * these entries.
	 */
	@Override
	protected void sendData(final CustomCrawler customCrawler, T thread, CustomCrawlerDataProxy dataProxy) throws CustomCrawlerException {

		// Returned as "" when the thread has no entries.
		String bufferUri = "";

		CustomCrawlerJob job = customCrawler.getJob();

		bufferUri = createBufferUriAndRetrieveFromCache(thread, bufferUri, job);

		try {

			dataProxy.sendData(job, thread, bufferUri);

			putThreadsInCache(thread);

		} catch (DataProxyException de) {
			// Delivery failures are raised as fatal, not as the error type used for the
			// transformation checks.
			throw new CustomCrawlerFatalException(de.getMessage(), customCrawler.getJob(), de);
		}

	}

	public LRUMap getThreadEntryCache() {
		return threadEntryCache;
	}

}
