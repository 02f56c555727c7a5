/*
 * Carries one bit vector of a bloom filter: its seed strings, its BitSet and the id of the vector
 * it came from, filled and read by BloomFilterStateConverter.
 */
package no.altavia.ingentia.news.urlcache.internal;

import java.util.BitSet;
import java.util.List;

public class BloomFilterState {

	private List<String> seeds;
	private BitSet bitSets;
	private Long stateId;

	public void setSeeds(List<String> seeds) {
		this.seeds = seeds;
	}

	public List<String> getSeeds() {
		return seeds;
	}

	public void setBitSets(BitSet bitSets) {
		this.bitSets = bitSets;
	}

	public BitSet getBitSets() {
		return bitSets;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}

	public Long getStateId() {
		return stateId;
	}

}
