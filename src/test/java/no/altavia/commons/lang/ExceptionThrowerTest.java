/*
 * Checks ExceptionThrower and the ready-made ExceptionThrowers instances. Extra arguments reach
 * the exception through a constructor that fits their types, or else by being formatted into the
 * message. The S forms format the message and keep a cause, and the throwIf methods throw only
 * when their condition holds.
 */
package no.altavia.commons.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ExceptionThrowerTest {

	public static class JobException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		/**
		 * Set only by the (String, Integer) constructor, so a value here shows which constructor
		 * ExceptionThrower picked.
		 */
		final Integer job;

		public JobException(String message, Integer job) {
			super(message);
			this.job = job;
		}

		public JobException(String message, Throwable cause) {
			super(message, cause);
			this.job = null;
		}
	}

	@Test
	public void plainFormsPickTheConstructorByTheArgumentTypes() {
		try {
			// The message and 7 match JobException(String, Integer), so the 7 is stored in job
			// rather than formatted into the message.
			ExceptionThrower.instance(JobException.class).throwIfTrue(true, "no comments", 7);
			fail();
		} catch (JobException e) {
			assertEquals("no comments", e.getMessage());
			assertEquals(Integer.valueOf(7), e.job);
		}
		IOException cause = new IOException("io");
		// With a Throwable as the argument, the (String, Throwable) constructor is chosen and the
		// cause is kept.
		JobException created = ExceptionThrower.instance(JobException.class).create("failed", cause);
		assertSame(cause, created.getCause());
		try {
			ExceptionThrowers.rte.throwNow(cause);
			fail();
		} catch (RuntimeException e) {
			assertSame(cause, e.getCause());
		}
	}

	@Test
	public void formatsWhenNoConstructorFits() {
		try {
			// IllegalStateException has no constructor taking two Strings, so the argument is
			// formatted into the message instead.
			ExceptionThrowers.ise.throwIfNull(null, "The [%s] is null", "errorMessageCreator");
			fail();
		} catch (IllegalStateException e) {
			assertEquals("The [errorMessageCreator] is null", e.getMessage());
		}
	}

	@Test
	public void sFormsFormatAndKeepTheCause() throws Exception {
		IOException cause = new IOException("io");
		try {
			// throwNowS formats the message from its arguments and still attaches the cause, so
			// both are checked.
			ExceptionThrowers.e.throwNowS(cause, "source [%s] failed", 42);
			fail();
		} catch (Exception e) {
			assertEquals("source [42] failed", e.getMessage());
			assertSame(cause, e.getCause());
		}
		try {
			ExceptionThrowers.iae.throwIfNullS(null, "value %d missing", 3);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("value 3 missing", e.getMessage());
		}
	}

	@Test
	public void conditionsDecideWhetherToThrow() {
		// None of these six calls meets its condition, so none throws.
		ExceptionThrowers.iae.throwIfNull("x", "unused");
		ExceptionThrowers.iae.throwIfNotNull(null, "unused");
		ExceptionThrowers.iae.throwIfEmpty("x", "unused");
		ExceptionThrowers.iae.throwIfEmpty(Arrays.asList(1), "unused");
		ExceptionThrowers.iae.throwIfFalse(true, "unused");
		ExceptionThrowers.iae.throwIfTrue(false, "unused");
		int thrown = 0;
		// Each runnable meets its condition once. The count of 5 shows that every one threw
		// IllegalArgumentException with the bare message, and that both an empty and a null String
		// count as empty.
		for (Runnable r : Arrays.<Runnable>asList(
				() -> ExceptionThrowers.iae.throwIfNotNull("x", "m"),
				() -> ExceptionThrowers.iae.throwIfEmpty("", "m"),
				() -> ExceptionThrowers.iae.throwIfEmpty((String) null, "m"),
				() -> ExceptionThrowers.iae.throwIfEmpty(Collections.emptyList(), "m"),
				() -> ExceptionThrowers.iae.throwIfFalse(false, "m"))) {
			try {
				r.run();
			} catch (IllegalArgumentException e) {
				assertEquals("m", e.getMessage());
				thrown++;
			}
		}
		assertEquals(5, thrown);
	}
}
