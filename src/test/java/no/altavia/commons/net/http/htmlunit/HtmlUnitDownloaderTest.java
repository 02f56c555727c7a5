/*
 * Serves one HTML page whose inline script writes one text at once and another after a one second
 * timer, then fetches it with HtmlUnitDownloader to see which script effects the returned body
 * holds. With no configuration, only the immediate write is expected. A page wait lets the timer
 * fire, and a custom script with its own wait must replace the first text.
 */
package no.altavia.commons.net.http.htmlunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import no.altavia.commons.net.http.HtmlUnitRequestConfiguration;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.net.http.ResponseSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HtmlUnitDownloaderTest {

	/**
	 * The scripts build their texts from parts, so a text is in the page only once a script wrote it.
	 */
	private static final String PAGE = "<html><head><title>t</title></head><body><div id='now'></div><div id='later'></div>"
			+ "<script>document.getElementById('now').innerHTML = 'written by ' + 'page script';"
			+ "setTimeout(function() { document.getElementById('later').innerHTML = 'written after ' + 'a delay'; }, 1000);</script>"
			+ "</body></html>";

	private LocalHttpServer server;

	@Before
	public void setUp() throws IOException {
		server = new LocalHttpServer().handle("/page", 200, "text/html; charset=UTF-8", PAGE);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void returnsThePageAsItsOwnScriptsLeftIt() {
		ResponseSummary withoutWait = new HtmlUnitDownloader().get(server.url("/page"));
		assertEquals(200, withoutWait.getStatusCode());
		assertTrue(withoutWait.getBody().contains("written by page script"));
		// The delayed text is missing because its timer fires after 1000 ms and nothing waits for
		// it in this call.
		assertFalse(withoutWait.getBody().contains("written after a delay"));

		HtmlUnitRequestConfiguration configuration = new HtmlUnitRequestConfiguration();
		// 5000 ms is well beyond the 1000 ms timer, which leaves room on a slow machine.
		configuration.setWaitForPageJsExecutionInMilliseconds(5000L);
		ResponseSummary withWait = new HtmlUnitDownloader().get(server.url("/page"), configuration);
		assertTrue(withWait.getBody().contains("written after a delay"));
	}

	@Test
	public void runsTheCustomScriptAndWaitsForIt() {
		HtmlUnitRequestConfiguration configuration = new HtmlUnitRequestConfiguration();
		configuration.setCustomJs("setTimeout(function() { document.getElementById('now').innerHTML = 'custom ' + 'content'; }, 100);");
		configuration.setWaitForCustomJsExecutionInMilliseconds(5000L);
		ResponseSummary summary = new HtmlUnitDownloader().get(server.url("/page"), configuration);
		assertTrue(summary.getBody().contains("custom content"));
		// The custom script overwrites the div the page script filled, so the old text must be
		// gone once the 100 ms timer has run inside the 5000 ms wait.
		assertFalse(summary.getBody().contains("written by page script"));
	}
}
