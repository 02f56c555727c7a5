package no.altavia.ingentia.services.api;

import java.util.BitSet;
import java.util.List;

/**
 * The bits of one bloom filter vector, the seed strings it hashes with and the id of its stored
 * vector (stateId); seeds and stateId stay null for a vector that has not been stored yet.
 */
public class SeedAndState {

	private BitSet bitSet;
	private List<String> seeds;
	private Long stateId;

	public BitSet getBitSet() {
		return bitSet;
	}

	public void setBitSet(BitSet bitSet) {
		this.bitSet = bitSet;
	}

	public List<String> getSeeds() {
		return seeds;
	}

	public void setSeeds(List<String> seeds) {
		this.seeds = seeds;
	}

	public Long getStateId() {
		return stateId;
	}

	public void setStateId(Long stateId) {
		this.stateId = stateId;
	}
}
