/*
 * Checks RetryManager.retry() with no settings given. Code that fails twice and then succeeds
 * returns its result after three calls. Code that always fails is called DEFAULT_RETRIES times
 * before MaxRetriesReachedException.
 */
package no.altavia.commons.core.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RetryManagerTest {

	@Test
	public void retriesUntilTheCodeSucceeds() {
		final AtomicInteger calls = new AtomicInteger();
		String result = RetryManager.retry().code(new RetryableWithResult<String>() {
			public String execute() throws Exception {
				if (calls.incrementAndGet() < 3) {
					throw new IllegalStateException("not yet");
				}
				return "done";
			}
		});
		assertEquals("done", result);
		// Three calls show that no attempt runs after the first success.
		assertEquals(3, calls.get());
	}

	@Test
	public void givesUpAfterTheLastAttempt() {
		final AtomicInteger calls = new AtomicInteger();
		try {
			RetryManager.retry().code(new Retryable() {
				public void execute() throws Exception {
					calls.incrementAndGet();
					throw new IllegalStateException("never");
				}
			});
			fail("MaxRetriesReachedException expected");
		} catch (MaxRetriesReachedException e) {
			// The count equals DEFAULT_RETRIES, so that constant counts all calls, the first
			// included, not only the repeats.
			assertEquals(RetryManager.DEFAULT_RETRIES, calls.get());
		}
	}
}
