/*
 * Maps an element to a list of bit positions, bounded by maxValue, for a Bloom filter.
 */
package no.altavia.commons.util.bloomfilter;

import java.util.List;

public interface BloomFilterHasher {
	public List<Integer> hashElement(String element, int maxValue);
}
