/*
 * Contract for a Bloom filter that adds string elements, tests membership, counts additions and
 * exposes its bit arrays; adding may fail once full.
 */
package no.altavia.commons.util.bloomfilter;

import java.util.BitSet;
import java.util.List;

public interface GeneralBloomFilter {
	public void addToFilter(String element) throws NoMoreSpaceLeftInBloomFilterException;
	public Boolean contains(String element);
	public Integer getNumberOfElements();
	public List<BitSet> getFilterStates();
}
