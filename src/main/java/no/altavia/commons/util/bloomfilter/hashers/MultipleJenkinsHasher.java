/*
 * Turns one element into one bit position per seed by hashing the element joined with that seed,
 * so the seed list's size fixes how many bits each element sets.
 */
package no.altavia.commons.util.bloomfilter.hashers;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.util.bloomfilter.BloomFilterHash;
import no.altavia.commons.util.bloomfilter.BloomFilterHasher;
import no.altavia.commons.util.bloomfilter.hash.ApacheJenkinsBloomFilterHash;

public class MultipleJenkinsHasher implements BloomFilterHasher {
		
	private List<String> seeds = new ArrayList<String>();
	
	public MultipleJenkinsHasher(List<String> seeds) {
		this.seeds = seeds;
	}

	@Override
	public List<Integer> hashElement(String element, int maxValue) {	
		// A new Jenkins hash wrapper is made on every call; the seeds, not the hash instance, make
		// the positions differ.
		BloomFilterHash hashMethod = new ApacheJenkinsBloomFilterHash();
		List<Integer> positions = new ArrayList<Integer>();
		for(int i = 0; i < seeds.size(); i ++) {
			int position = getPositionFromTheHashFunctionModulusMaxValue(element, maxValue, hashMethod, i);
			// Java's % keeps the dividend's sign, e.g. -7 % 5 is -2, which abs turns into 2,
			// keeping positions within 0..maxValue-1.
			position = Math.abs(position);
			positions.add(position);
		}
		return positions;
	}

	private int getPositionFromTheHashFunctionModulusMaxValue(String element, int maxValue, BloomFilterHash hashMethod, int i) {
		// A maxValue of zero makes this modulo throw ArithmeticException.
		int hashedValue = hashMethod.hashElement(element + seeds.get(i)) % maxValue;
		return hashedValue;
	}	
}
