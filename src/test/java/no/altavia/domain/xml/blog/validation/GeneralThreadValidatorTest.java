package no.altavia.domain.xml.blog.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeneralThreadValidatorTest {

	@Test
	public void dateFormatMustGiveTheDateBackUnchanged() {
		assertTrue(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "01.02.2010", "en"));
		// parsable, but formats back as 01.02.2010
		assertFalse(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "1.2.2010", "en"));
		// rolls over to 01.02.2010
		assertFalse(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "32.01.2010", null));
		assertFalse(GeneralThreadValidator.validateDateFormat("dd.MM.yyyy", "yesterday", "en"));
	}
}
