/*
 * Checks that a StringTypeValidators registry returns the validator registered for a class, that a
 * list of strings is valid only when every value parses, and that asking for an unregistered class
 * throws IllegalArgumentException.
 */
package no.altavia.domain.xml.blog.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import no.altavia.ingentia.news.behaviours.internal.DoubleValidator;
import no.altavia.ingentia.news.behaviours.internal.IntegerValidator;
import no.altavia.ingentia.news.behaviours.internal.TypeValidator;

import org.junit.Test;

public class StringTypeValidatorsTest {

	@Test
	public void registeredValidatorsAreFoundByClass() {
		IntegerValidator integers = new IntegerValidator();
		StringTypeValidators validators = new StringTypeValidators(integers, new DoubleValidator());

		TypeValidator found = validators.validatorLookup(Integer.class);
		// The lookup returns the very instance passed to the constructor.
		assertSame(integers, found);
		assertTrue(found.isValid(Arrays.asList("1", "-2")));
		// One bad value, "x", is enough to make the whole list invalid.
		assertFalse(found.isValid(Arrays.asList("1", "x")));
		assertFalse(validators.validatorLookup(Double.class).isValid(Arrays.asList("1.5", "one")));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unregisteredClassIsRejected() {
		// Only the Integer validator is registered, so a lookup for String must throw.
		new StringTypeValidators(new IntegerValidator()).validatorLookup(String.class);
	}
}
