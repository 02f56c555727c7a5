/*
 * A single Bloom filter over one BitSet of filterSize bits, either new and empty or rebuilt from a
 * stored bit array and count. Adding sets every position the hasher returns for the element and
 * counts the addition. A lookup reports presence only when all those positions are set, so false
 * positives are possible but an added element is always found. setHasher must be called before add
 * or contains, which otherwise fail validation.
 */
package no.altavia.commons.util.bloomfilter.impl;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.util.bloomfilter.BloomFilterHasher;
import no.altavia.commons.util.bloomfilter.SingleBloomFilter;

public class BloomFilterImpl implements SingleBloomFilter {
		
	private BitSet filterArray;
	private Integer numberOfElements;	
	private BloomFilterHasher bloomFilterHasher;		
	/**
	 * Modulus passed to the hasher, so it bounds every bit position.
	 */
	private Integer filterSize = -1;
	
	public BloomFilterImpl(int filterSize) {
		this.filterSize = filterSize;
		// The BitSet size is only an initial capacity; positions come from the hasher's modulo by
		// filterSize.
		setFilterArray(new BitSet(filterSize));
		setNumberOfElements(0);
	}
	
	/**
	 * Restores a stored filter; the given BitSet is used directly and changed by later adds.
	 */
	public BloomFilterImpl(BitSet filterArray, int numberOfElements, int filterSize) {
		this.filterSize = filterSize;		
		setFilterArray(filterArray);
		setNumberOfElements(numberOfElements);
	}

	@Override
	public void addToFilter(String inputVal) {
		validateState();
		List<Integer> positions = bloomFilterHasher.hashElement(inputVal, filterSize);
		for(Integer position : positions) {
			getFilterArray().set(position);
		}
		// Counts every call, including repeats of the same element.
		setNumberOfElements(getNumberOfElements() + 1);
	}

	@Override
	public Boolean contains(String element) {
		validateState();
		// Starts true, so a hasher returning no positions makes every element look present.
		Boolean isElementInFilter = true;
		List<Integer> positions = bloomFilterHasher.hashElement(element, filterSize);
		for(Integer position : positions) {						
			if(!getFilterArray().get(position)) {
				isElementInFilter = false;
			}
		}
		return isElementInFilter;
	}

	private void validateState() {
		Validators.is.notNull(bloomFilterHasher);
	}

	@Override
	public Integer getNumberOfElements() {
		return numberOfElements;
	}

	
	@Override
	public void setHasher(BloomFilterHasher hasher) {
		this.bloomFilterHasher = hasher;
	}

	public Integer getFilterSize() {
		return filterSize;
	}


	public void setFilterArray(BitSet filterArray) {
		this.filterArray = filterArray;
	}
	
	@Override
	public BitSet getFilterArray() {
		return filterArray;
	}


	public void setFilterSize(int filterSize) {
		this.filterSize = filterSize;
	}

	public void setNumberOfElements(int numberOfElements) {
		this.numberOfElements = numberOfElements;
	}

	@Override
	public List<BitSet> getFilterStates() {
		List<BitSet> bitSetArrayList = new ArrayList<BitSet>();
		// Returns the live bit array itself, so changes to it change this filter.
		bitSetArrayList.add(this.filterArray);
		return bitSetArrayList;
	}
}
