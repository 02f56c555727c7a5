/*
 * Checks orderings that compare SMS beans by named properties, and that comparing on a property
 * left unset throws IllegalArgumentException.
 */
package no.altavia.commons.core.ordering;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import no.altavia.commons.net.sms.SMS;

import org.junit.Test;

public class BeanOrderingTest {

	private static SMS sms(String to, String message) {
		SMS sms = new SMS();
		sms.setSentTo(to);
		sms.setMessage(message);
		return sms;
	}

	@Test
	public void ordersBeansByProperty() {
		SMS b = sms("2", "b");
		SMS a1 = sms("1", "a");
		SMS a0 = sms("0", "a");
		List<SMS> sorted = BeanOrdering.<SMS>orderBy("message").sortedCopy(Arrays.asList(b, a1, a0));
		// a1 and a0 tie on message a, and the expected list keeps them in input order, so
		// sortedCopy must keep ties stable.
		assertEquals(Arrays.asList(a1, a0, b), sorted);
		sorted = FluentBeanOrdering.<SMS>orderBy("message").thenBy("sentTo").sortedCopy(Arrays.asList(b, a1, a0));
		// thenBy breaks that tie on sentTo, and 0 sorts before 1.
		assertEquals(Arrays.asList(a0, a1, b), sorted);
	}

	@Test(expected = IllegalArgumentException.class)
	public void nullPropertyValuesAreRejected() {
		BeanOrdering.<SMS>orderBy("fromAlpha").compare(sms("1", "a"), sms("2", "b"));
	}
}
