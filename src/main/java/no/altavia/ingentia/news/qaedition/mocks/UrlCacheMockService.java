/*
 * Answers every lookup as if the URL had never been seen, keeping no state: both getNewURLs
 * overloads hand the input back in order, register and remove calls report success, and
 * hasURLBeenProcessed reports false.
 */
package no.altavia.ingentia.news.qaedition.mocks;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.ingentia.news.urlcache.IngentiaUrlCacheService;
import no.altavia.ws.urlcache.URLCacheService;

/**
 * Url cache of the QA edition: every url is new. It serves both the web service interface and the
 * crawler's IngentiaUrlCacheService.
 */
public class UrlCacheMockService implements URLCacheService, IngentiaUrlCacheService {

	@Override
	public List<String> getNewURLs(final List<String> urls, final int mainsourceid) {
		// The URLs are copied into a fresh list, so changing the result leaves the caller's list
		// alone; an empty input gives an empty list.
		final String[] newUrls = new String[urls.size()];
		for (int index = 0; index < urls.size(); index++) {
			newUrls[index] = urls.get(index);

		}
		return Lists.newArrayList(newUrls);
	}

	@Override
	public boolean registerURL(final String url, final int mainsourceid) {
		return true;
	}

	@Override
	public boolean removeURL(final String url, final int mainsourceid) {
		return true;
	}

	@Override
	public List<String> getNewURLs(final List<String> urlList, final Long keyId) {
		// The key id is not used; the call answers exactly like the int overload.
		return getNewURLs(urlList, 0);
	}

	@Override
	public Boolean registerURL(final String urlToCache, final Long keyId) {
		return Boolean.TRUE;
	}

	@Override
	public Boolean hasURLBeenProcessed(final String urlToCache, final Long keyId) {
		return Boolean.FALSE;
	}

	@Override
	public boolean removeURL(final String urlToRemove, final Long bloomFilterId) {
		return true;
	}

}
