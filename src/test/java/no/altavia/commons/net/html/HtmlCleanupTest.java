/*
 * Passes HTML with unclosed p and b tags to each of the three HtmlCleanup cleaners and checks that
 * every output closes them and keeps the text.
 */
package no.altavia.commons.net.html;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HtmlCleanupTest {

	private static final String BROKEN = "<html><body><p>one<p>two <b>bold</body>";

	@Test
	public void cleanersCloseOpenTags() throws Exception {
		for (String cleaned : new String[] { HtmlCleanup.cleanWithTidy(BROKEN), HtmlCleanup.cleanWithTagSoup(BROKEN),
				HtmlCleanup.cleanWithHtmlCleaner(BROKEN) }) {
			// Whitespace is removed so that a closing tag placed on its own line or after
			// indentation still matches.
			String compact = cleaned.replaceAll("\\s+", "");
			assertTrue(cleaned, compact.contains("one</p>"));
			assertTrue(cleaned, compact.contains("bold</b>"));
			assertTrue(cleaned, cleaned.contains("two"));
		}
	}
}
