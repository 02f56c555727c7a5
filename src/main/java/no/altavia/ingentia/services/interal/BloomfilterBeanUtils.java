/*
 * Two static helpers that copy collections: one keeps only the non-null bit vectors in a new list,
 * the other loads seed-and-state entries into a Stack.
 */
package no.altavia.ingentia.services.interal;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Stack;

import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterBitVector;
import no.altavia.ingentia.services.api.SeedAndState;

/**
 * 
 * Generate simple collection of SeedAndStates
 *
 */
public class BloomfilterBeanUtils {
	/**
	 * Builds a fresh ArrayList in the input's iteration order and skips nulls, so an empty input
	 * gives an empty list; a null collection itself throws NullPointerException in the for-each.
	 */
	public static Collection<BloomFilterBitVector> addAllButNulledValues(
			Collection<BloomFilterBitVector> transform) {
		Collection<BloomFilterBitVector> transformed = Lists.newArrayList();
		for (BloomFilterBitVector bloomFilterBitVector : transform) {
			if(bloomFilterBitVector != null) transformed.add(bloomFilterBitVector);
		}
		return transformed;
	}

	public static Stack<SeedAndState> createStackOfSeedAndStates(List<SeedAndState> filterStates) {
		Stack<SeedAndState> seedAndStateStack = new Stack<SeedAndState>();
		// addAll appends in list order, so the last list element sits on top and pop() returns it
		// first; for example [a, b, c] pops c, then b, then a.
		seedAndStateStack.addAll(filterStates);
		return seedAndStateStack;
	}
}
