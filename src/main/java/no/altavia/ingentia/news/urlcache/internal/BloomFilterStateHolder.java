/*
 * Holds the in-memory view of one bloom filter: its id, sizing settings and element count next to
 * one BloomFilterState per bit vector. BloomFilterStateConverter fills it from stored filters and
 * turns it into a BloomFilterDataHolder for saving.
 */
package no.altavia.ingentia.news.urlcache.internal;

import java.util.List;

public class BloomFilterStateHolder {

	private Long filterId;
	private Integer bitSizeMultiplier;
	private Integer numberOfUrlsToStoreInFilter;
	/**
	 * One entry per bit vector, in the order the converter read them; the whole list is replaced
	 * through the setter.
	 */
	private List<BloomFilterState> bloomFilterState;
	private Integer numberOfElementsAdded;

	public Long getFilterId() {
		return filterId;
	}

	public void setFilterId(Long filterId) {
		this.filterId = filterId;
	}

	public Integer getBitSizeMultiplier() {
		return bitSizeMultiplier;
	}

	public void setBitSizeMultiplier(Integer bitSizeMultiplier) {
		this.bitSizeMultiplier = bitSizeMultiplier;
	}

	public Integer getNumberOfUrlsToStoreInFilter() {
		return numberOfUrlsToStoreInFilter;
	}

	public void setNumberOfUrlsToStoreInFilter(Integer numberOfUrlsToStoreInFilter) {
		this.numberOfUrlsToStoreInFilter = numberOfUrlsToStoreInFilter;
	}

	public List<BloomFilterState> getBloomFilterState() {
		return bloomFilterState;
	}

	public void setBloomFilterState(List<BloomFilterState> bloomFilterState) {
		this.bloomFilterState = bloomFilterState;
	}

	public Integer getNumberOfElementsAdded() {
		return this.numberOfElementsAdded;
	}

	public void setNumberOfElementsAdded(Integer numberOfElementsAdded) {
		this.numberOfElementsAdded = numberOfElementsAdded;
	}
}
