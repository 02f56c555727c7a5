/*
 * Tests a Bloom filter spread over several seed lists, each with its own bit set. Added elements
 * are found, an unseen one is not, the count is tracked, and a second filter built over the same
 * states with a starting count of 2 still recognises an earlier element. It also checks that adds
 * past the limit throw, and that states with unequal seed counts are refused.
 */
package no.altavia.commons.util.bloomfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import no.altavia.commons.util.bloomfilter.impl.MultiBloomFilterImpl;
import no.altavia.commons.util.bloomfilter.impl.MultiBloomFilterImpl.SeedAndState;

import org.junit.Test;

public class MultiBloomFilterTest {

	/**
	 * Pairs the given seeds with an empty BitSet, so the test can later read the bit set to see
	 * that adds wrote into it.
	 */
	private static SeedAndState seedAndState(String... seeds) {
		SeedAndState seedAndState = new SeedAndState();
		seedAndState.seeds = Arrays.asList(seeds);
		seedAndState.state = new BitSet();
		return seedAndState;
	}

	@Test
	public void addsAndFindsElementsUntilFull() {
		List<SeedAndState> states = Arrays.asList(seedAndState("1", "2", "3"), seedAndState("4", "5", "6"));
		MultiBloomFilterImpl filter = new MultiBloomFilterImpl(4, 3, states, 0);
		filter.addToFilter("http://a.example/1");
		filter.addToFilter("http://a.example/2");
		assertTrue(filter.contains("http://a.example/1"));
		assertTrue(filter.contains("http://a.example/2"));
		assertFalse(filter.contains("http://a.example/3"));
		assertEquals(Integer.valueOf(2), filter.getNumberOfElements());
		assertFalse(states.get(0).state.isEmpty());

		// A filter restored from its states knows the same elements.
		MultiBloomFilterImpl restored = new MultiBloomFilterImpl(4, 3, states, 2);
		assertTrue(restored.contains("http://a.example/2"));

		// The count is checked before each add, so the filter takes no more than its capacity.
		filter.addToFilter("http://a.example/3");
		try {
			// Three elements are already in the filter at this point, so this fourth add is the
			// one expected to throw.
			filter.addToFilter("http://a.example/4");
			fail();
		} catch (NoMoreSpaceLeftInBloomFilterException expected) {
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsStatesWithDifferentSeedCounts() {
		// The first state has two seeds and the second has one, which the constructor must refuse.
		new MultiBloomFilterImpl(4, 3, Arrays.asList(seedAndState("1", "2"), seedAndState("3")), 0);
	}
}
