/*
 * Checks that removeParameterFromUrl drops the named parameter whether it comes first, in the
 * middle or last. The question mark is kept and the remaining parameters are joined by single
 * ampersands.
 */
package no.altavia.ingentia.news.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilitiesTest {

	@Test
	public void removesAParameterWhereverItStandsAndKeepsTheQueryMark() {
		assertEquals("p?ipage=2&y=3", UrlUtilities.removeParameterFromUrl("p?ithread=5&ipage=2&y=3", "ithread"));
		assertEquals("p?x=1&y=3", UrlUtilities.removeParameterFromUrl("p?x=1&ipage=2&y=3", "ipage"));
		assertEquals("p?x=1&ipage=2", UrlUtilities.removeParameterFromUrl("p?x=1&ipage=2&y=3", "y"));
	}
}
