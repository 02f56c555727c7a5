/*
 * Checks the date-format round trip, where a date passes only when formatting the parsed value
 * gives back the same text. It also checks that validating a timestamp leaves the JVM default time
 * zone as it found it.
 */
package no.altavia.domain.xml.blog.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import no.altavia.commons.validation.FieldError;

import org.junit.Test;

public class GeneralThreadValidatorTest {

	@Test
	public void dateFormatMustGiveTheDateBackUnchanged() {
		assertTrue(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "01.02.2010", "en"));
		// parsable, but formats back as 01.02.2010
		assertFalse(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "1.2.2010", "en"));
		// rolls over to 01.02.2010
		assertFalse(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "32.01.2010", null));
		// Text that cannot be parsed yields false, not an exception.
		assertFalse(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "yesterday", "en"));
	}

	@Test
	public void validatingATimestampLeavesTheDefaultTimeZoneAlone() {
		// The default zone is saved and set to a known value so any change made during validation
		// would show in the check below.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
		try {
			List<FieldError> errors = new ArrayList<FieldError>();
			new GeneralMetaThreadEntryValidator().validateTimestamp("Timestamp", "2012-05-06 07:08", "yyyy-MM-dd HH:mm", "en", errors);
			assertTrue(errors.isEmpty());
			assertEquals("Europe/Oslo", TimeZone.getDefault().getID());
		} finally {
			// Restored in finally so a failure here cannot leak the changed default into other
			// tests.
			TimeZone.setDefault(zone);
		}
	}
}
