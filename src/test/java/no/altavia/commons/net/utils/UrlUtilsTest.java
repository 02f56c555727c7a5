/*
 * Checks that UrlUtils.stripIllegalChars removes the no-break space and U+00C2, percent-encodes æ
 * as UTF-8, and throws IllegalArgumentException for null and for a URL containing a plain space.
 */
package no.altavia.commons.net.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UrlUtilsTest {

	@Test
	public void stripIllegalCharsRemovesNoBreakSpacesAndEncodesTheRest() {
		assertEquals("http://127.0.0.1/ab%C3%A6", UrlUtils.stripIllegalChars("http://127.0.0.1/a\u00A0b\u00C2æ"));
		for (String bad : new String[] { null, "http://127.0.0.1/a b" }) {
			try {
				UrlUtils.stripIllegalChars(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
