/*
 * Combines several Bloom filters that all get the same elements but hash with different seed
 * lists, reporting an element only if every one of them contains it. The constructor checks the
 * inputs, records the common seed count from the first seed list, then builds one sub-filter per
 * SeedAndState over that entry's BitSet, with size capacity times multiplier times seed count.
 * Since the BitSets are shared, not copied, the stored states reflect every add. Adding fails with
 * NoMoreSpaceLeftInBloomFilterException once the count, including the restored count, reaches
 * numberOfUrlsToStoreInFilter.
 */
package no.altavia.commons.util.bloomfilter.impl;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.util.bloomfilter.GeneralBloomFilter;
import no.altavia.commons.util.bloomfilter.NoMoreSpaceLeftInBloomFilterException;
import no.altavia.commons.util.bloomfilter.SingleBloomFilter;
import no.altavia.commons.util.bloomfilter.hashers.MultipleJenkinsHasher;

public class MultiBloomFilterImpl implements GeneralBloomFilter {
	/**
	 * Pairs one sub-filter's seed list with its bit array; the BitSet becomes that sub-filter's
	 * live array.
	 */
	public static class SeedAndState {
		public List<String> seeds;
		public BitSet state;
	}

	private Integer bitSizeMultiplier = -1;	
	private List<SeedAndState> seedsAndStates;
	private Integer numberOfUrlsToStoreInFilter = -1;
	private Integer numberOfElements = 0;
	/**
	 * Seed count every SeedAndState must share; -1 until validation reads the first entry.
	 */
	private Integer amountOfSeedsAssociatedWithEachState = -1;
	
	private List<SingleBloomFilter> bloomFilters;

	public MultiBloomFilterImpl(Integer bitSizeMultiplier, Integer numberOfUrlsToStoreInFilter, List<SeedAndState> seedsAndStates, Integer numberOfElementsAdded) {	
		// The restored count seeds both this filter's counter and each sub-filter's counter.
		Validators.ia.noneNull("There are one or more parameters that are null", bitSizeMultiplier, numberOfElementsAdded, numberOfUrlsToStoreInFilter, seedsAndStates);	
		initializeSimpleParameters(bitSizeMultiplier, numberOfUrlsToStoreInFilter, numberOfElementsAdded);
		validateAndConvertSeedMapAndInitializeFilters(seedsAndStates, numberOfElementsAdded);
	}

	private void validateAndConvertSeedMapAndInitializeFilters(List<SeedAndState> seedsAndStateObjects,
			Integer numberOfElementsAdded) {
		// Validation must run first, since it sets the seed count that the filter size below
		// depends on.
		validateSeedsAndStates(seedsAndStateObjects);
		setSeedsAndStates(seedsAndStateObjects);		
		initializeFiltersWithPredifinedBitVectors(seedsAndStateObjects, numberOfElementsAdded);
	}
	
	private void setSeedsAndStates(List<SeedAndState> seedsAndStateObjects) {
		this.seedsAndStates = seedsAndStateObjects;	
	}

	private void initializeSimpleParameters(Integer bitSizeMultiplier,
			Integer numberOfUrlsToStoreInFilter, Integer numberOfElementsAdded) {
		numberOfElements = numberOfElementsAdded;
		this.bitSizeMultiplier = bitSizeMultiplier;
		this.numberOfUrlsToStoreInFilter = numberOfUrlsToStoreInFilter;	
		setBloomFilters(new ArrayList<SingleBloomFilter>());
	}
	
	private void setBloomFilters(ArrayList<SingleBloomFilter> bloomFilters) {
		this.bloomFilters = bloomFilters;
	}


	private void validateSeedsAndStates(
			List<SeedAndState> seedsAndStateObjects) {
		Validators.ia.gt(0, seedsAndStateObjects.size(),	"Amount of seeds and stateObjects");		
		// Reset so the first entry's seed list defines the required count for the rest.
		amountOfSeedsAssociatedWithEachState = -1;
		for (SeedAndState entry : seedsAndStateObjects) {
			BitSet state = entry.state;
			validateState(state);		
			List<String> seeds = entry.seeds;
			validateSeeds(seeds);					
		}
	}

	private void validateSeeds(List<String> seeds) {
		Validators.ia.notNull(seeds);
		if(getAmountOfSeedsAssociatedWithEachState() == -1) {
			amountOfSeedsAssociatedWithEachState = seeds.size();
		}
		// Any entry whose seed count differs from the first's is rejected, since all sub-filters
		// share one size.
		Validators.ia.isTrue(seeds.size() == getAmountOfSeedsAssociatedWithEachState(), "The amount of seeds associated with each state is not set correctly");					
	}

	private void validateState(BitSet state) {
		Validators.ia.notNull(state);
	}

	private void initializeFiltersWithPredifinedBitVectors(List<SeedAndState> seedsAndStateObjects, int numberOfElementsAdded) {		
		// Computed once, so every sub-filter gets the same size and modulus.
		int filterSize = calculateFilterSize(getAmountOfSeedsAssociatedWithEachState());
		for(SeedAndState seedAndState : seedsAndStateObjects) {									
				BloomFilterImpl filter = new BloomFilterImpl(seedAndState.state, numberOfElementsAdded, filterSize);
				filter.setHasher(new MultipleJenkinsHasher(seedAndState.seeds));
				getBloomFilters().add(filter);				
		}
	}

	private int calculateFilterSize(int amountOfSeeds) {
		// E.g. capacity 1000, multiplier 10 and 3 seeds give 30000 bits.
		int filterSize = this.numberOfUrlsToStoreInFilter * bitSizeMultiplier * amountOfSeeds;
		return filterSize;
	}

	@Override
	public void addToFilter(String inputVal) throws NoMoreSpaceLeftInBloomFilterException {	
		// Capacity is checked before any sub-filter changes, so a full filter stays unchanged.
		checkIfItIsSpaceLeftInBloomFilter();
		for (SingleBloomFilter bloomFilter : getBloomFilters()) {
			bloomFilter.addToFilter(inputVal);
		}		
		numberOfElements++;
	}

	private void checkIfItIsSpaceLeftInBloomFilter()
			throws NoMoreSpaceLeftInBloomFilterException {
		// With capacity 1000, the 1001st add throws, since the count is then already 1000.
		if(numberOfElements >= numberOfUrlsToStoreInFilter) {
			throw new NoMoreSpaceLeftInBloomFilterException();
		}
	}

	@Override
	public Boolean contains(String element) {
		// Every sub-filter is queried with no early exit; one miss makes the result false.
		Boolean isContained = true;
		for (SingleBloomFilter bloomFilter : getBloomFilters()) {
			Boolean elementInFilter = bloomFilter.contains(element);			
			if(!elementInFilter) {				
				isContained  = false;
			}
		}					
		return isContained ;
	}

	@Override
	public Integer getNumberOfElements() {		
		return numberOfElements;
	}
	
	public List<SingleBloomFilter> getBloomFilters() {
		return bloomFilters;
	}
	
	public List<SeedAndState> getSeedsAndStates() {
		return seedsAndStates;
	}
	
	public Integer getAmountOfSeedsAssociatedWithEachState() {
		return amountOfSeedsAssociatedWithEachState;
	}

	public Integer getBitSizeMultiplier() {
		return bitSizeMultiplier;
	}

	public Integer getNumberOfUrlsToStoreInFilter() {
		return numberOfUrlsToStoreInFilter;
	}
		
	@Override
	public List<BitSet> getFilterStates() {
		List<BitSet> bitSets = new ArrayList<BitSet>();
		// States come in SeedAndState order, one BitSet per sub-filter, matching the order of
		// getSeedsAndStates.
		for (SingleBloomFilter bloomFilter : bloomFilters) {			
			bitSets.addAll(bloomFilter.getFilterStates());
		}		
		return bitSets;
	}
	
}
