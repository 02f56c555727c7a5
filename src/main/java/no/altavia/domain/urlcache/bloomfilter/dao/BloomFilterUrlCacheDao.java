package no.altavia.domain.urlcache.bloomfilter.dao;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;

/**
 * Cache DAO that adds lookup by source and bulk delete to the generic operations. A source may own
 * several caches, so lookup returns a list.
 */
public interface BloomFilterUrlCacheDao extends GenericDao<BloomFilterUrlCache, Long> {

	/**
	 * Finds all {@link BloomFilterUrlCache} given a source
	 * @param sourceId the id of the source
	 * @return the caches belonging to the source
	 */
	public List<BloomFilterUrlCache> findBloomFilterUrlCacheBySourceId(Long sourceId);
	
	/**
	 * Deletes a list of {@link BloomFilterUrlCache}
	 * @param instances the caches to delete
	 */
	public void deleteAll(List<BloomFilterUrlCache> instances);
	
	
	
	

}
