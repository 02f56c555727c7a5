/*
 * Checks Validator and the Validators instances. In these tests, is throws IllegalStateException
 * and ia throws IllegalArgumentException, messages take format arguments, and gt and ge take the
 * limit first and the value second.
 */
package no.altavia.commons.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import no.altavia.commons.net.NetException;

import org.junit.Test;

public class ValidatorTest {

	@Test
	public void failuresCarryTheMessageInTheChosenType() {
		try {
			Validator.instance(NetException.class).notEmpty(Collections.emptyList(), "mail.to");
			fail();
		} catch (NetException e) {
			// For notEmpty, the text is a name completed with a fixed phrase; gt below builds its
			// message the same way.
			assertEquals("mail.to must not be null or empty", e.getMessage());
		}
		try {
			// For noneNull, the message comes first and the values after it; one null among them
			// is enough to fail.
			Validators.is.noneNull("one is null", "a", null);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("one is null", e.getMessage());
		}
		try {
			Validators.ia.isTrue(false, "only %s", "lists");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("only lists", e.getMessage());
		}
		try {
			Validators.ia.notNull(null, "The queue %s is missing", "q1");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("The queue q1 is missing", e.getMessage());
		}
	}

	@Test
	public void gtAndGeCompareTheValueWithTheLimit() {
		Validators.ia.gt(0, 1, "size");
		Validators.ia.ge(1, 1, "size");
		try {
			Validators.ia.gt(0, 0, "size");
			fail();
		} catch (IllegalArgumentException e) {
			// gt(0, 0, ...) fails because the value 0 is not greater than the limit 0, while gt(0,
			// 1) passed.
			assertEquals("size must be greater than 0, was 0", e.getMessage());
		}
		try {
			// The value 0 is below the limit 1, so ge fails.
			Validators.is.ge(1, 0, "amountOfSeedsInDb");
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
