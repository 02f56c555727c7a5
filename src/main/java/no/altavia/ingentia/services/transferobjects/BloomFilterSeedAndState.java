/*
 * Mutable bean that pairs a list of seed strings with a filter state held as a single String and
 * an optional state id; each field stays null until set.
 */
package no.altavia.ingentia.services.transferobjects;

import java.util.List;

/**
 * POJO for holding the filter states
 *
 */
public class BloomFilterSeedAndState {
	private List<String> seeds;
	/**
	 * Held as one String; this class neither parses nor encodes it.
	 */
	private String filterStates;
	private Long stateId;

	public void setFilterStates(String filterStates) {
		this.filterStates = filterStates;
	}

	public String getFilterStates() {
		return filterStates;
	}

	public void setSeeds(List<String> seeds) {
		this.seeds = seeds;
	}

	public List<String> getSeeds() {
		return seeds;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}
}
