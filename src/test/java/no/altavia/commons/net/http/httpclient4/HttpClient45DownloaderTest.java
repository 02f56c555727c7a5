/*
 * Checks HttpClient45Downloader, mostly as built by HttpClient45DownloaderFactory, against a
 * LocalHttpServer recreated for each test. The server answers with plain text, a 404, the
 * request's User-Agent, an echo of method and body, and a 302 pointing at /agent. The tests cover
 * every factory method and parameters passed to the constructor. They also cover map and entity
 * POSTs, non-200 answers, and redirect following chosen per request. The last test switches one
 * downloader between an open proxy, a proxy needing Basic credentials, and no proxy.
 */
package no.altavia.commons.net.http.httpclient4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.net.http.ProxyConfiguration;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.commons.net.http.httpclient4.handlers.Http200BasicResponseBody;

import org.apache.http.Consts;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class HttpClient45DownloaderTest {

	private static final String AGENT = "test-agent/1.0";

	private LocalHttpServer server;

	@Before
	public void setUp() throws IOException {
		server = new LocalHttpServer()
				.handle("/hello", 200, "text/plain", "blåbær")
				.handle("/missing", 404, "text/plain", "gone")
				.handle("/agent", new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						LocalHttpServer.respond(exchange, 200, "text/plain", exchange.getRequestHeaders().getFirst("User-Agent"));
					}
				})
				.handle("/echo", new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						LocalHttpServer.respond(exchange, 200, "text/plain", exchange.getRequestMethod() + " " + LocalHttpServer.readBody(exchange));
					}
				})
				.handle("/redirect", new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						// The Location is built from this server's own URL, so the redirect lands
						// on /agent here; handlers run only after setUp has assigned server.
						exchange.getResponseHeaders().set("Location", server.url("/agent"));
						LocalHttpServer.respond(exchange, 302, "text/plain", "moved");
					}
				});
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void everyFactoryMethodBuildsAWorkingDownloader() {
		List<HttpClient45Downloader> downloaders = Arrays.asList(
				HttpClient45DownloaderFactory.buildDefaultHttpClient4Downloader(),
				HttpClient45DownloaderFactory.buildChromeLikeHttpClient4Downloader(),
				HttpClient45DownloaderFactory.buildChromeLikeHttpClient4DownloaderWithNoCertCheck(),
				HttpClient45DownloaderFactory.buildChromeLikeHttpClient4DownloaderWithNoCertCheck(AGENT),
				HttpClient45DownloaderFactory.buildGeneralHttpClientWithUserAgent(AGENT));
		for (HttpClient45Downloader downloader : downloaders) {
			// get(url) reads with UTF-8 when the server names no charset
			ResponseSummary summary = downloader.get(server.url("/hello"));
			assertEquals(200, summary.getStatusCode());
			assertEquals("blåbær", summary.getBody());
			// the idle connection monitor runs
			assertTrue(((Thread) downloader.getConnectionMonitor()).isAlive());
		}
		// Only the two factory methods given AGENT, at positions 3 and 4 of the list, have their
		// sent User-Agent checked.
		assertEquals(AGENT, downloaders.get(3).get(server.url("/agent")).getBody());
		assertEquals(AGENT, downloaders.get(4).get(server.url("/agent")).getBody());
	}

	@Test
	public void theParametersGivenToTheConstructorAreSent() {
		HttpParams params = new BasicHttpParams();
		params.setParameter(CoreProtocolPNames.USER_AGENT, AGENT);
		// The User-Agent is set only in the params given to the constructor, not on the
		// DefaultHttpClient, so the echoed agent shows the downloader applies them; the single
		// status handler covers the 200 that /agent returns.
		HttpClient45Downloader downloader = new HttpClient45Downloader(new DefaultHttpClient(), params, null,
				Collections.<StatusLineHandler> singleton(new Http200BasicResponseBody()));
		assertEquals(AGENT, downloader.get(server.url("/agent")).getBody());
	}

	@Test
	public void postSendsTheFormFields() throws Exception {
		HttpClient45Downloader downloader = HttpClient45DownloaderFactory.buildDefaultHttpClient4Downloader();
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", "a b");
		form.put("x", "æ");
		// The map is form-encoded as UTF-8: the space becomes + and æ becomes its two bytes,
		// %C3%A6.
		assertEquals("POST name=a+b&x=%C3%A6", downloader.post(server.url("/echo"), form).getBody());
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("k", "v")), Consts.UTF_8);
		// A ready-made entity is sent as it is, bypassing the map encoding.
		assertEquals("POST k=v", downloader.post(server.url("/echo"), entity).getBody());
	}

	@Test
	public void nonOkResponsesGoToTheNonOkHandler() {
		ResponseSummary summary = HttpClient45DownloaderFactory.buildChromeLikeHttpClient4Downloader().get(server.url("/missing"));
		assertEquals(404, summary.getStatusCode());
		// A 404 comes back as a summary with its status and body rather than as an exception,
		// unlike in HttpClientDownloader.
		assertEquals("gone", summary.getBody());
	}

	@Test
	public void redirectsAreFollowedOnlyWhenTheRequestAsksForIt() {
		HttpClient45Downloader downloader = HttpClient45DownloaderFactory.buildChromeLikeHttpClient4Downloader();
		RequestConfiguration configuration = new RequestConfiguration();
		// The third argument chooses redirect following for this request only: true ends at /agent
		// with 200, and false returns the 302 itself with its body. The final call shows that a
		// false does not stick to later requests.
		assertEquals(200, downloader.get(server.url("/redirect"), configuration, true).getStatusCode());
		ResponseSummary summary = downloader.get(server.url("/redirect"), configuration, false);
		assertEquals(302, summary.getStatusCode());
		assertEquals("moved", summary.getBody());
		assertEquals(200, downloader.get(server.url("/redirect"), configuration, true).getStatusCode());
	}

	@Test
	public void requestsGoThroughTheProxyWithAndWithoutCredentials() throws IOException {
		LocalProxy open = new LocalProxy(null, null);
		LocalProxy guarded = new LocalProxy("user", "secret");
		try {
			HttpClient45Downloader downloader = HttpClient45DownloaderFactory.buildChromeLikeHttpClient4Downloader();
			downloader.setProxy(proxy(open, null, null));
			assertEquals("blåbær", downloader.get(server.url("/hello")).getBody());
			// The forward count shows that the request really went through the proxy rather than
			// straight to the server.
			assertEquals(1, open.getForwarded());

			downloader.setProxy(proxy(guarded, "user", "secret"));
			assertEquals("blåbær", downloader.get(server.url("/hello")).getBody());
			assertEquals(1, guarded.getForwarded());

			downloader.setProxy(proxy(guarded, "user", "wrong"));
			// Wrong credentials surface as the proxy's 407 status code, not as an exception.
			assertEquals(407, downloader.get(server.url("/hello")).getStatusCode());

			// After the proxy is cleared, both counts stay at one, so requests go direct again.
			downloader.setProxy(null);
			assertEquals("blåbær", downloader.get(server.url("/hello")).getBody());
			assertEquals(1, open.getForwarded());
			assertEquals(1, guarded.getForwarded());
		} finally {
			open.close();
			guarded.close();
		}
	}

	/**
	 * The proxy's host address goes into the url field and its port separately; the open proxy is
	 * given null credentials.
	 */
	private ProxyConfiguration proxy(LocalProxy localProxy, String userName, String password) {
		ProxyConfiguration proxyConfiguration = new ProxyConfiguration();
		proxyConfiguration.setUrl(localProxy.getHost());
		proxyConfiguration.setPort(localProxy.getPort());
		proxyConfiguration.setUserName(userName);
		proxyConfiguration.setPassword(password);
		return proxyConfiguration;
	}
}
