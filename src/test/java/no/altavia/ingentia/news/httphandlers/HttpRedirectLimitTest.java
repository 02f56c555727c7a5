/*
 * Serves a 302 to /loop for every path. It runs two redirect handlers through redirectsUntilError:
 * HttpRedirectHandlerWithFatal inside a commons-httpclient 3 downloader, and the httpclient 4
 * HttpRedirectStatusLineHandler. redirectsUntilError gives the crawler a fresh job and repeats a
 * request until the cause is a CustomCrawlerErrorException. It then returns the resource's
 * redirect counter, which must be 101 for both handlers.
 */
package no.altavia.ingentia.news.httphandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpRedirectStatusLineHandler;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class HttpRedirectLimitTest {

	/**
	 * A page redirecting to itself is followed until the resource's redirect counter passes 100,
	 * then ends with an error (commons-httpclient 3 handler and its httpclient 4 twin).
	 */
	@Test
	public void aRedirectLoopEndsWithAnErrorAfterOneHundredRedirects() throws Exception {
		try (LocalHttpServer server = new LocalHttpServer()) {
			// The Location header is added before respond sends the status, so it is part of the
			// response.
			server.handle("/", exchange -> {
				exchange.getResponseHeaders().add("Location", "/loop");
				LocalHttpServer.respond(exchange, 302, null, "");
			});
			final String page = server.url("/loop");
			NewsCrawlerStrategy crawler = new NewsCrawlerStrategy();
			crawler.setCustomCrawlerScheduler(new UrlServerServiceScheduler());
			final HttpClientDownloader downloader = new HttpClientDownloader();
			downloader.setHttpClient(new HttpClient());
			downloader.setResponseHandlers(Collections.<Integer, HttpResponseHandler> singletonMap(302, new HttpRedirectHandlerWithFatal(crawler)));
			final HttpRedirectStatusLineHandler statusLineHandler = new HttpRedirectStatusLineHandler(crawler);

			assertEquals(101, redirectsUntilError(crawler, page, () -> downloader.get(page, null, false)));
			assertEquals(101, redirectsUntilError(crawler, page, () -> {
				BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 302, "Found");
				// A relative Location, matching what the server sends.
				response.addHeader("Location", "/loop");
				statusLineHandler.handleResponse(response);
			}));
		}
	}

	private static int redirectsUntilError(NewsCrawlerStrategy crawler, String page, Runnable request) throws Exception {
		// A new resource per call, so the second handler's count does not continue from the first.
		CrawlerResource resource = new CrawlerResource();
		resource.setUrl(new URI(page, false));
		CustomCrawlerJob job = new CustomCrawlerJob();
		job.setCrawlerResource(resource);
		crawler.setJob(job);
		// At most 200 attempts, so a handler that never gives up ends the test instead of looping
		// forever. The expected stop at 101 fits well within that.
		for (int i = 0; i < 200; i++) {
			try {
				request.run();
				// fail throws an AssertionError, which is not a RuntimeException, so the catch
				// below does not swallow it.
				fail("a redirect must end in an exception");
			} catch (RuntimeException e) {
				// Any other cause means the redirect was followed. The loop then retries, and the
				// counter keeps rising until the first value above 100, which is 101.
				if (e.getCause() instanceof CustomCrawlerErrorException) {
					return resource.getRedirectOnResource();
				}
			}
		}
		// fail always throws, so return -1 is never reached, but Java requires a return statement
		// on this path.
		fail("the redirect loop was not capped");
		return -1;
	}
}
