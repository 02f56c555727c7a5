/*
 * Reads, updates and creates bloom filter url caches for a source. Incoming holders become
 * SeedAndState lists by decoding each vector's Base64 bit set. Outgoing caches go through
 * BloomFilterStateConverter, first to state holders and then to transfer objects. A lookup that
 * finds nothing is rethrown as the endpoint's own checked exception, keeping the message and
 * cause.
 */
package no.altavia.ingentia.services;

import com.google.common.collect.Lists;

import java.util.List;

import javax.jws.WebService;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.ingentia.commons.bitsetutils.BitSetUtils;
import no.altavia.ingentia.news.urlcache.internal.BloomFilterStateConverter;
import no.altavia.ingentia.services.api.BloomFilterUrlCacheNotFound;
import no.altavia.ingentia.services.api.IngentiaBloomFilterUrlCacheRetrivalService;
import no.altavia.ingentia.services.api.IngentiaUrlCacheBloomFilterServiceEp;
import no.altavia.ingentia.services.api.SeedAndState;
import no.altavia.ingentia.services.exceptions.BloomFilterFilterDoesNotExsistsException;
import no.altavia.ingentia.services.transferobjects.BloomFilterDataHolder;
import no.altavia.ingentia.services.transferobjects.BloomFilterSeedAndState;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.InitializingBean;

/**
 * Web-service endpoint of the bloom filter url caches. The filters are stored by
 * IngentiaBloomFilterUrlCacheRetrivalService; the bit sets travel as Base64 text.
 */
@WebService(endpointInterface = "no.altavia.ingentia.services.api.IngentiaUrlCacheBloomFilterServiceEp", targetNamespace = "http://api.services.ingentia.altavia.no/", portName = "IngentiaUrlCacheBloomFilterServiceEpPort", serviceName = "IngentiaUrlCacheBloomFilterService")
public class IngentiaUrlCacheBloomFilterServiceEpImpl implements IngentiaUrlCacheBloomFilterServiceEp, InitializingBean {

	/**
	 * The only dependency: every operation calls it, and afterPropertiesSet checks that it is set.
	 */
	private IngentiaBloomFilterUrlCacheRetrivalService bloomFilterUrlCacheRetrivalService;

	@Override
	public void afterPropertiesSet() throws Exception {
		Validators.is.notNull(bloomFilterUrlCacheRetrivalService, "The bloomFilterUrlCacheRetrivalService is not set");
	}

	/**
	 * The stored caches are converted twice, first to state holders and then from those to data
	 * holders.
	 */
	@Override
	public List<BloomFilterDataHolder> getBloomFilterBySourceId(Long sourceId) throws BloomFilterFilterDoesNotExsistsException {
		List<BloomFilterUrlCache> filters;
		try {
			filters = bloomFilterUrlCacheRetrivalService.retrieveBloomFilterUrlCacheBySource(sourceId);
		} catch (BloomFilterUrlCacheNotFound e) {
			throw new BloomFilterFilterDoesNotExsistsException(e.getMessage(), e);
		}
		return BloomFilterStateConverter.convertFromStateHoldersToBloomFilterDataHolders(BloomFilterStateConverter
				.convertFromBloomFilterDataHoldersToStateHolders(filters));
	}

	/**
	 * Only the vectors whose stateId matches a stored vector are updated; no vector is created, so
	 * no seeds are drawn and no seed count is passed on.
	 */
	@Override
	public void updateFilter(Long sourceId, BloomFilterDataHolder bloomFilter) {
		// The holder's own filter id is passed, and the vectors go through the same decoding as in
		// createFilter.
		bloomFilterUrlCacheRetrivalService.updateBloomFilter(sourceId, bloomFilter.getFilterId(), bloomFilter.getBitSizeMultiplier(),
				bloomFilter.getNumberOfUrlsToStoreInFilter(), toSeedAndStates(bloomFilter), bloomFilter.getNumberOfElementsAdded(), null);
	}

	/**
	 * The caller's seed count is passed last, where updateFilter passes null. The returned holder
	 * is built from the cache the service returned, not echoed from the request.
	 */
	@Override
	public BloomFilterDataHolder createFilter(Long sourceId, Integer amountOfSeedsOnCreate, BloomFilterDataHolder bloomFilter) {
		BloomFilterUrlCache created = bloomFilterUrlCacheRetrivalService.createNewBloomFilter(sourceId, bloomFilter.getBitSizeMultiplier(),
				bloomFilter.getNumberOfUrlsToStoreInFilter(), toSeedAndStates(bloomFilter), bloomFilter.getNumberOfElementsAdded(),
				amountOfSeedsOnCreate);
		return BloomFilterStateConverter.convertFromStateHolderToBloomFilterVector(BloomFilterStateConverter
				.convertBloomFilterUrlCacheToStateHolder(created));
	}

	/**
	 * Builds one SeedAndState per BloomFilterSeedAndState, in list order; a null list throws
	 * NullPointerException, and an empty one gives an empty list.
	 */
	private List<SeedAndState> toSeedAndStates(BloomFilterDataHolder bloomFilter) {
		List<SeedAndState> seedAndStates = Lists.newArrayList();
		for (BloomFilterSeedAndState state : bloomFilter.getBloomFilterSeedAndState()) {
			SeedAndState seedAndState = new SeedAndState();
			// The Base64 text becomes bytes, and BitSet.valueOf reads them little-endian, so
			// decoded bytes 0x05 set bits 0 and 2; empty text gives an empty bit set.
			seedAndState.setBitSet(BitSetUtils.fromByteArray(Base64.decodeBase64(state.getFilterStates())));
			// Seeds and state id are copied across as given.
			seedAndState.setSeeds(state.getSeeds());
			seedAndState.setStateId(state.getStateId());
			seedAndStates.add(seedAndState);
		}
		return seedAndStates;
	}

	public IngentiaBloomFilterUrlCacheRetrivalService getBloomFilterUrlCacheRetrivalService() {
		return bloomFilterUrlCacheRetrivalService;
	}

	/**
	 * Supplies the retrieval service that afterPropertiesSet checks.
	 */
	public void setBloomFilterUrlCacheRetrivalService(IngentiaBloomFilterUrlCacheRetrivalService bloomFilterUrlCacheRetrivalService) {
		this.bloomFilterUrlCacheRetrivalService = bloomFilterUrlCacheRetrivalService;
	}
}
