/*
 * Checks the downloader that MinimalHttpClientConfiguration builds from a
 * GlobalCustomCrawlerConfig. The downloader must send the configured user agent, keep or drop
 * cookies according to the configured cookie policy, send HttpClientConfigurator's Accept-Language
 * value, and raise NoResponseHandlerException for a 404 answer. Each test gets a fresh
 * LocalHttpServer, which is closed afterwards.
 */
package no.altavia.ingentia.news.qaedition.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.net.http.NoResponseHandlerException;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.internal.HttpClientConfigurator;

import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class MinimalHttpClientConfigurationTest {

	private LocalHttpServer server;

	@Before
	public void setUp() throws IOException {
		// /missing always answers 404. /echo sets a cookie and echoes the request's User-Agent and
		// Cookie headers, so the body shows what the downloader sent.
		server = new LocalHttpServer()
				.handle("/missing", 404, "text/plain", "gone")
				.handle("/echo", new HttpHandler() {
					public void handle(HttpExchange exchange) throws IOException {
						// The cookie is set on every answer, so the second request shows whether
						// the first answer's cookie was kept.
						exchange.getResponseHeaders().add("Set-Cookie", "session=42; Path=/");
						LocalHttpServer.respond(exchange, 200, "text/plain",
								exchange.getRequestHeaders().getFirst("User-Agent") + " " + exchange.getRequestHeaders().getFirst("Cookie"));
					}
				});
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void downloaderTakesUserAgentAndCookiePolicyFromTheConfig() {
		HttpClientDownloader keepsCookies = downloader(CookiePolicy.BROWSER_COMPATIBILITY);
		// The first request has no cookie to send, so the echo reads "qa-agent null". The expected
		// body ends with DOCUMENT_LINESEP, which the downloader adds to the body it returns.
		assertEquals("qa-agent null" + HttpDownloader.DOCUMENT_LINESEP, keepsCookies.get(server.url("/echo")).getBody());
		// The same downloader now sends back session=42 from the previous answer.
		assertEquals("qa-agent session=42" + HttpDownloader.DOCUMENT_LINESEP, keepsCookies.get(server.url("/echo")).getBody());

		// With IGNORE_COOKIES the cookie from the first request is dropped, so the second request
		// still sends none.
		HttpClientDownloader ignoresCookies = downloader(CookiePolicy.IGNORE_COOKIES);
		ignoresCookies.get(server.url("/echo"));
		assertEquals("qa-agent null" + HttpDownloader.DOCUMENT_LINESEP, ignoresCookies.get(server.url("/echo")).getBody());
	}

	@Test
	public void downloaderSendsAcceptLanguage() {
		// Handlers can be added to the running server; this one echoes the Accept-Language header.
		server.handle("/language", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				LocalHttpServer.respond(exchange, 200, "text/plain", "language " + exchange.getRequestHeaders().getFirst("Accept-Language"));
			}
		});
		assertEquals("language " + HttpClientConfigurator.HTTP_LANGUAGE_IDENTIFIER + HttpDownloader.DOCUMENT_LINESEP,
				downloader(CookiePolicy.IGNORE_COOKIES).get(server.url("/language")).getBody());
	}

	@Test
	public void onlyOkIsHandled() {
		try {
			downloader(CookiePolicy.IGNORE_COOKIES).get(server.url("/missing"));
			fail();
		} catch (NoResponseHandlerException expected) {
		}
	}

	/**
	 * Each call builds a new config with the user agent "qa-agent", which is why every echo starts
	 * with that value.
	 */
	private HttpClientDownloader downloader(String cookiePolicy) {
		GlobalCustomCrawlerConfig config = new GlobalCustomCrawlerConfig();
		config.setUserAgent("qa-agent");
		config.setCookiePolicy(cookiePolicy);
		return new MinimalHttpClientConfiguration().configureDownloaderWithOKHandler(config);
	}
}
