/*
 * Checks that NoAvailableShardException formats its pattern with its arguments exactly once, so
 * braces and quotes inside the arguments appear literally.
 */
package no.altavia.commons.sharding.exceptions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoAvailableShardExceptionTest {

	@Test
	public void argumentsAreFormattedOnce() {
		assertEquals("No shard mapping found for {2013.",
				new NoAvailableShardException("No shard mapping found for {0}.", "{2013").getMessage());
		assertEquals("Shard 'a{' is full", new NoAvailableShardException("Shard ''{0}'' is full", new IllegalStateException(),
				"a{").getMessage());
	}
}
