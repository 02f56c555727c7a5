/*
 * Contract for a URL store scoped by collection id: filtering URLs, registering and removing them.
 */
package no.altavia.ws.urlcache;

import java.util.List;

public interface URLCacheService {

	public List<String> getNewURLs(List<String> urls, int collectionId);

	public boolean registerURL(String url, int collectionId);

	public boolean removeURL(String url, int collectionId);

}
