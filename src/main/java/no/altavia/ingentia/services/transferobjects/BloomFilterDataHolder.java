/*
 * Mutable bean for one Bloom filter's data: its id, two sizing inputs, the count of added elements
 * and a list of seed-and-state entries. Every field is a boxed type that stays null until it is
 * set.
 */
package no.altavia.ingentia.services.transferobjects;

import java.util.List;

/**
 * 
 * PoJO for getting and holding the data from and to the endpoint.
 * 
 */
public class BloomFilterDataHolder {

	private Long filterId;
	/**
	 * The multiplier and the expected URL count are stored as given; nothing here checks their
	 * range or works out a bit size from them.
	 */
	private Integer bitSizeMultiplier;
	private Integer numberOfUrlsToStoreInFilter;
	/**
	 * The list is stored by reference, so later changes to the caller's list show through the
	 * getter.
	 */
	private List<BloomFilterSeedAndState> bloomFilterSeedAndState;
	private Integer numberOfElementsAdded;

	public void setBitSizeMultiplier(Integer bitSizeMultiplier) {
		this.bitSizeMultiplier = bitSizeMultiplier;
	}

	public Integer getBitSizeMultiplier() {
		return bitSizeMultiplier;
	}

	public void setNumberOfUrlsToStoreInFilter(Integer numberOfUrlsToStoreInFilter) {
		this.numberOfUrlsToStoreInFilter = numberOfUrlsToStoreInFilter;
	}

	public Integer getNumberOfUrlsToStoreInFilter() {
		return numberOfUrlsToStoreInFilter;
	}

	public void setNumberOfElementsAdded(Integer numberOfElementsAdded) {
		this.numberOfElementsAdded = numberOfElementsAdded;
	}

	public Integer getNumberOfElementsAdded() {
		return numberOfElementsAdded;
	}

	public void setBloomFilterSeedAndState(List<BloomFilterSeedAndState> bloomFilterSeedAndState) {
		this.bloomFilterSeedAndState = bloomFilterSeedAndState;
	}

	public List<BloomFilterSeedAndState> getBloomFilterSeedAndState() {
		return bloomFilterSeedAndState;
	}

	public void setFilterId(Long filterId) {
		this.filterId = filterId;
	}

	public Long getFilterId() {
		return filterId;
	}
}
