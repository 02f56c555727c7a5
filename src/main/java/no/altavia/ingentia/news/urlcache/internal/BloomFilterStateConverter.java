/*
 * Translates bloom-filter data between three shapes: the stored BloomFilterUrlCache with its bit
 * vectors and Seed objects, the internal BloomFilterStateHolder and BloomFilterState pair, and the
 * outward BloomFilterDataHolder and SeedAndState objects. Loading turns each bit vector into one
 * BloomFilterState holding its BitSet, its seed strings and its id as stateId. Saving turns each
 * BloomFilterState into a BloomFilterSeedAndState whose BitSet becomes a Base64 string. Filter id,
 * size multiplier and the two counts are copied unchanged in both directions, and all methods are
 * static with no shared state.
 */
package no.altavia.ingentia.news.urlcache.internal;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterBitVector;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.domain.urlcache.bloomfilter.api.Seed;
import no.altavia.ingentia.commons.bitsetutils.BitSetUtils;
import no.altavia.ingentia.services.api.SeedAndState;
import no.altavia.ingentia.services.transferobjects.BloomFilterDataHolder;
import no.altavia.ingentia.services.transferobjects.BloomFilterSeedAndState;

/**
 * Converting from/to data object used by the services api from/to data object
 * used internally in the bloomfilter handling.
 * 
 */
public class BloomFilterStateConverter {

	/**
	 * Converting list of BloomFilterUrlCache to list of
	 * BloomFilterStateHolder
	 * 
	 * @param from
	 *            the data object from the api direction
	 * @return the converted object
	 */
	public static List<BloomFilterStateHolder> convertFromBloomFilterDataHoldersToStateHolders(List<BloomFilterUrlCache> from) {
		Collection<BloomFilterStateHolder> to = Collections2.transform(from, new Function<BloomFilterUrlCache, BloomFilterStateHolder>() {

			@Override
			public BloomFilterStateHolder apply(BloomFilterUrlCache from) {
				return convertFromBloomFilterDataHolderToStateHolder(from);
			}
		});
		// Collections2.transform returns a lazy view, so copying it into an ArrayList runs the
		// conversion once per element and detaches the result from the input list; an empty input
		// gives an empty list.
		return Lists.newArrayList(to);
	}

	/**
	 * Converting list of BloomFilterStateHolder to list of
	 * BloomFilterDataHolders
	 * 
	 * @param from
	 *            the BloomFilterStateHolder
	 * @return The BloomFilterDataHolder
	 */
	public static List<BloomFilterDataHolder> convertFromStateHoldersToBloomFilterDataHolders(List<BloomFilterStateHolder> from) {
		Collection<BloomFilterDataHolder> to = Collections2.transform(from, new Function<BloomFilterStateHolder, BloomFilterDataHolder>() {

			@Override
			public BloomFilterDataHolder apply(BloomFilterStateHolder from) {
				return convertFromStateHolderToBloomFilterVector(from);
			}
		});
		// Same eager copy as above, so each state holder is converted exactly once.
		return Lists.newArrayList(to);
	}

	/**
	 * Converting BloomFilterUrlCache to BloomFilterStateHolder
	 * 
	 * @param from
	 *            the BloomFilterUrlCache
	 * @return The BloomFilterStateHolder
	 */
	public static BloomFilterStateHolder convertFromBloomFilterDataHolderToStateHolder(BloomFilterUrlCache from) {

		// The element count is taken as stored on the cache, not worked out from the bit vectors.
		BloomFilterStateHolder to = new BloomFilterStateHolder();

		to.setBitSizeMultiplier(from.getBitSizeMultiplier());
		to.setFilterId(from.getId());
		to.setNumberOfElementsAdded(from.getNumberElementsInFilter());
		to.setNumberOfUrlsToStoreInFilter(from.getNumberOfUrlsToStoreInFilter());

		to.setBloomFilterState(convertToBloomFilterState(from.getBloomFilterBitVectors()));

		return to;
	}

	/**
	 * The resulting list follows the iteration order of the vector Set.
	 */
	private static List<BloomFilterState> convertToBloomFilterState(Set<BloomFilterBitVector> bloomfilterVectors) {

		List<BloomFilterState> bloomFilterStates = Lists.newArrayList();

		for (BloomFilterBitVector bloomFilterSeedAndState : bloomfilterVectors) {

			bloomFilterStates.add(convertToBloomFilterState(bloomFilterSeedAndState));
		}

		return bloomFilterStates;
	}

	/**
	 * The vector's id is kept as stateId so it survives the later conversion into
	 * BloomFilterSeedAndState.
	 */
	private static BloomFilterState convertToBloomFilterState(BloomFilterBitVector from) {

		BloomFilterState to = new BloomFilterState();

		to.setBitSets(from.getBitSetCorrectlyConverted());

		List<Seed> seedList = Lists.newArrayList(from.getSeeds());

		// convertToSeedList returns a lazy view, so copying it here calls getSeedString once per
		// seed and stores a plain list.
		List<String> seedStrings = Lists.newArrayList(convertToSeedList(seedList));

		to.setSeeds(seedStrings);
		to.setStateId(from.getId());

		return to;
	}

	/**
	 * Returns a live view: getSeedString runs on each iteration and changes to seedList show
	 * through, which is why callers copy the result into a list.
	 */
	public static Collection<String> convertToSeedList(Collection<Seed> seedList) {

		Collection<String> seedStrings = Collections2.transform(seedList, new Function<Seed, String>() {

			@Override
			public String apply(Seed from) {
				return from.getSeedString();
			}
		});

		return seedStrings;
	}

	/**
	 * Converting BloomFilterStateHolder to BloomFilterDataHolder
	 * 
	 * @param from
	 *            the BloomFilterStateHolder
	 * @return The BloomFilterDataHolder
	 */
	public static BloomFilterDataHolder convertFromStateHolderToBloomFilterVector(BloomFilterStateHolder from) {

		BloomFilterDataHolder to = new BloomFilterDataHolder();

		to.setBitSizeMultiplier(from.getBitSizeMultiplier());
		to.setFilterId(from.getFilterId());
		to.setNumberOfElementsAdded(from.getNumberOfElementsAdded());
		to.setNumberOfUrlsToStoreInFilter(from.getNumberOfUrlsToStoreInFilter());

		// The state list must not be null, since the helper below iterates it directly; an empty
		// list gives an empty seed-and-state list.
		to.setBloomFilterSeedAndState(convertToBloomFilterSeedAndState(from.getBloomFilterState()));

		return to;
	}

	private static List<BloomFilterSeedAndState> convertToBloomFilterSeedAndState(List<BloomFilterState> bloomFilterStates) {

		List<BloomFilterSeedAndState> seedsAndState = Lists.newArrayList();

		for (BloomFilterState bloomFilterState : bloomFilterStates) {
			seedsAndState.add(convertToBloomFilterSeedAndState(bloomFilterState));
		}

		return seedsAndState;
	}

	/**
	 * Only the BitSet is changed in form, encoded to Base64 by BitSetUtils; seeds and stateId pass
	 * through as they are.
	 */
	private static BloomFilterSeedAndState convertToBloomFilterSeedAndState(BloomFilterState bloomFilterState) {

		BloomFilterSeedAndState bloomFilterSeedAndState = new BloomFilterSeedAndState();

		bloomFilterSeedAndState.setFilterStates(BitSetUtils.convertToBase64String(bloomFilterState.getBitSets()));
		bloomFilterSeedAndState.setSeeds(bloomFilterState.getSeeds());
		bloomFilterSeedAndState.setStateId(bloomFilterState.getStateId());

		return bloomFilterSeedAndState;
	}

	/**
	 * Converting list of BloomFilterState to list of SeedAndState
	 * 
	 * @param bloomFilterStates
	 *            the BloomFilterStates
	 * @return The SeedAndStates
	 */
	public static List<SeedAndState> convertToSeedAndState(List<BloomFilterState> bloomFilterStates) {

		// Keeps the order of the input list; unlike the data-holder path, each BitSet stays a
		// BitSet instead of being encoded.
		List<SeedAndState> seedAndStates = Lists.newArrayList();

		for (BloomFilterState bloomFilterState : bloomFilterStates) {
			SeedAndState seedAndState = convertToSeedAndState(bloomFilterState);
			seedAndStates.add(seedAndState);
		}

		return seedAndStates;
	}

	private static SeedAndState convertToSeedAndState(BloomFilterState bloomFilterState) {

		SeedAndState seedAndState = new SeedAndState();

		BitSet bitSets = bloomFilterState.getBitSets();
		// The BitSet and seed list handed over are the objects returned by the state's getters.
		seedAndState.setBitSet(bitSets);

		List<String> seeds = bloomFilterState.getSeeds();
		seedAndState.setSeeds(seeds);

		Long stateId = bloomFilterState.getStateId();
		seedAndState.setStateId(stateId);

		return seedAndState;
	}

	/**
	 * Builds the same holder shape as convertFromBloomFilterDataHolderToStateHolder, with the
	 * per-vector work done inline by convertVectorsToFilterState.
	 */
	public static BloomFilterStateHolder convertBloomFilterUrlCacheToStateHolder(BloomFilterUrlCache newFilter) {

		BloomFilterStateHolder bloomFilterStateHolder = new BloomFilterStateHolder();

		bloomFilterStateHolder.setBitSizeMultiplier(newFilter.getBitSizeMultiplier());
		bloomFilterStateHolder.setFilterId(newFilter.getId());
		bloomFilterStateHolder.setNumberOfElementsAdded(newFilter.getNumberElementsInFilter());
		bloomFilterStateHolder.setNumberOfUrlsToStoreInFilter(newFilter.getNumberOfUrlsToStoreInFilter());
		
		Set<BloomFilterBitVector> bloomFilterBitVectors = newFilter.getBloomFilterBitVectors();
		List<BloomFilterState> bloomFilterStates = convertVectorsToFilterState(bloomFilterBitVectors);

		bloomFilterStateHolder.setBloomFilterState(bloomFilterStates);

		return bloomFilterStateHolder;
	}

	/**
	 * Each vector yields one state in the Set's iteration order, with its seed strings copied out
	 * of the lazy view from convertToSeedList.
	 */
	private static List<BloomFilterState> convertVectorsToFilterState(Set<BloomFilterBitVector> bloomFilterBitVectors) {

		List<BloomFilterState> bloomFilterStates = Lists.newArrayList();

		for (BloomFilterBitVector bloomFilterBitVector : bloomFilterBitVectors) {

			BloomFilterState bloomFilterState = new BloomFilterState();

			BitSet bitSetCorrectlyConverted = bloomFilterBitVector.getBitSetCorrectlyConverted();

			bloomFilterState.setBitSets(bitSetCorrectlyConverted);

			List<String> seeds = Lists.newArrayList(convertToSeedList(bloomFilterBitVector.getSeeds()));
			bloomFilterState.setSeeds(seeds);
			bloomFilterState.setStateId(bloomFilterBitVector.getId());

			bloomFilterStates.add(bloomFilterState);
		}

		return bloomFilterStates;
	}

}
