package no.altavia.ingentia.news.urlcache;

import java.util.List;

/**
 * Each method pairs a url with a Long id; removeURL names that id bloomFilterId.
 */
public interface IngentiaUrlCacheService {

	/**
	 * Registers a url with the url cache
	 * 
	 * @param urlToCache
	 */
	Boolean registerURL(String urlToCache, Long keyId);

	/**
	 * Returns true/false depending on if the url has been registered before
	 * 
	 * @param urlToCache
	 * @return true/false depending on if the url has been registered before
	 */
	Boolean hasURLBeenProcessed(String urlToCache, Long keyId);

	/**
	 * Given a list of urls, remove the ones we have handled before, and returns
	 * a list of only new urls.
	 * 
	 * @param urlList
	 *            list of possible new urls
	 * @return returns only new urls to be processed
	 */
	List<String> getNewURLs(List<String> urlList, Long keyId);

	/**
	 * Returns a primitive boolean, unlike the Boolean results above, which callers must unbox.
	 */
	boolean removeURL(String urlToRemove, Long bloomFilterId);
}
