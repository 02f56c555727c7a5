package no.altavia.ingentia.services.api;

import java.util.List;

import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;

public interface IngentiaBloomFilterUrlCacheRetrivalService {

	/**
	 * Given a {@link Source} id this method retrieves the {@link BloomFilterUrlCache} objects
	 * connected to it.
	 * @param sourceId the {@link Source} id
	 * @return the {@link BloomFilterUrlCache} objects
	 */
	List<BloomFilterUrlCache> retrieveBloomFilterUrlCacheBySource(Long sourceId) 
		throws BloomFilterUrlCacheNotFound;

	/**
	 * Takes the same filter settings as updateBloomFilter, minus the bloomFilterId. Several
	 * Integer parameters sit side by side, so swapped arguments still compile.
	 */
	BloomFilterUrlCache createNewBloomFilter(
			Long sourceId, Integer bloomFilterSize, Integer amountOfSeedsOnCreate, 
			List<SeedAndState> seedAndStates, Integer bitSet, Integer bloomSize);

	BloomFilterUrlCache updateBloomFilter(Long bloomFilterId, Long sourceId, Integer bloomFilterSize,
			Integer amountOfSeedsOnCreate, List<SeedAndState> seedAndStates, Integer bitSet, Integer bloomSize);
	
	
	
	
	

}
