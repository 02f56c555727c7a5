/*
 * Tests that ExcludingCookiesHandler removes cookies from an HttpClient's state according to a
 * filter. It is tried first with the filter read from the classpath, which must exclude __utma but
 * keep SESSION. It is then tried with a filter file holding a DOMAIN entry, and finally with a
 * malformed entry that must make handleCookies throw CookiesHandlerException.
 */
package no.altavia.commons.net.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.junit.Test;

public class ExcludingCookiesHandlerTest {

	@Test
	public void dropsCookiesNamedInTheClasspathFilter() throws Exception {
		HttpClient client = new HttpClient();
		client.getState().addCookie(new Cookie("news.example", "__utma", "1", "/", null, false));
		client.getState().addCookie(new Cookie("news.example", "SESSION", "2", "/", null, false));
		// With no filter location set, the handler reads its filter from the classpath, and this
		// test relies on that filter naming __utma.
		new ExcludingCookiesHandler().handleCookies(client);
		Cookie[] kept = client.getState().getCookies();
		assertEquals(1, kept.length);
		assertEquals("SESSION", kept[0].getName());
	}

	@Test
	public void filtersByDomainFromAFileAndRejectsBadEntries() throws Exception {
		File filter = File.createTempFile("excludefilter", ".properties");
		try {
			// The DOMAIN entry names ads.example, yet the cookie on ADS.example must be dropped,
			// so domain matching has to ignore case.
			Files.write(filter.toPath(), "ads=DOMAIN;ads.example\n".getBytes("UTF-8"));
			HttpClient client = new HttpClient();
			client.getState().addCookie(new Cookie("ADS.example", "id", "1", "/", null, false));
			client.getState().addCookie(new Cookie("news.example", "id", "2", "/", null, false));
			ExcludingCookiesHandler handler = new ExcludingCookiesHandler();
			handler.setCookieFilterLocation(filter.getPath());
			handler.handleCookies(client);
			assertEquals(1, client.getState().getCookies().length);
			assertEquals("news.example", client.getState().getCookies()[0].getDomain());

			// An entry with a type but no value after a semicolon has to be rejected when the
			// filter is read, not skipped.
			Files.write(filter.toPath(), "broken=NAME\n".getBytes("UTF-8"));
			ExcludingCookiesHandler broken = new ExcludingCookiesHandler();
			broken.setCookieFilterLocation(filter.getPath());
			try {
				broken.handleCookies(client);
				fail();
			} catch (CookiesHandlerException expected) {
			}
		} finally {
			filter.delete();
		}
	}
}
