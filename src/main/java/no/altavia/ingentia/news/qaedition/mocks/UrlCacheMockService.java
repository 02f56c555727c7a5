package no.altavia.ingentia.news.qaedition.mocks;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.ws.urlcache.URLCacheService;

public class UrlCacheMockService implements URLCacheService {

	/**
	 * Treats every URL as new and returns a copy in the same order.
	 */
	@Override
	public List<String> getNewURLs(final List<String> urls, final int mainsourceid) {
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

}
