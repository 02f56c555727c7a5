/*
 * A Bloom filter backed by one BitSet, with positions supplied by a hasher set through setHasher.
 */
package no.altavia.commons.util.bloomfilter;

import java.util.BitSet;

public interface SingleBloomFilter extends GeneralBloomFilter {	
	public void setHasher(BloomFilterHasher hasher);
	public BitSet getFilterArray();
}
