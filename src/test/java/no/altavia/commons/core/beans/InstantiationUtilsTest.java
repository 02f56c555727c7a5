/*
 * Checks that InstantiationUtils builds an SMS from property name and value pairs, returns an
 * existing object unchanged, and, given null, builds a StringBuilder from the single argument abc.
 */
package no.altavia.commons.core.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import no.altavia.commons.net.sms.SMS;

import org.junit.Test;

public class InstantiationUtilsTest {

	@Test
	public void buildsBeansThroughTheirSettersOrConstructors() {
		SMS sms = InstantiationUtils.newInstance(SMS.class, "sentTo", "4712345678", "message", "hello");
		assertEquals("4712345678", sms.getSentTo());
		assertEquals("hello", sms.getMessage());
		assertSame(sms, InstantiationUtils.newInstanceIfNull(sms, SMS.class));

		StringBuilder built = InstantiationUtils.newInstanceIfNull(null, StringBuilder.class, "abc");
		assertEquals("abc", built.toString());
	}
}
