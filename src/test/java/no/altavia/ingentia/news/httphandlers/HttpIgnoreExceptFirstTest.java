/*
 * Serves 404 for every path from a local server and queues two jobs for the same missing page,
 * ?page=1 and ?page=2. Each loop pass moves the scheduler's next job into the crawler. It then
 * checks two things: a commons-httpclient 3 downloader whose 404 handler is HttpIgnoreExceptFirst,
 * and the httpclient 4 HttpIgnoreExceptFirstStatusLineHandler. Both must throw a RuntimeException
 * whose cause is the expected class for that job.
 */
package no.altavia.ingentia.news.httphandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpIgnoreExceptFirstStatusLineHandler;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class HttpIgnoreExceptFirstTest {

	/**
	 * The scheduler counts the page being downloaded as a visit: a 404 of the first page is an error,
	 * of a later page an ignore (commons-httpclient 3 handler and its httpclient 4 twin).
	 */
	@Test
	public void aFailingFirstPageIsAnErrorAndALaterOneIsIgnored() throws Exception {
		// The handler is registered at "/", so every path gets 404, and try-with-resources closes
		// the server.
		try (LocalHttpServer server = new LocalHttpServer().handle("/", 404, null, "")) {
			String page = server.url("/missing.html");
			UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
			NewsCrawlerStrategy crawler = new NewsCrawlerStrategy();
			crawler.setCustomCrawlerScheduler(scheduler);
			// Two jobs, one for each pass of the loop below.
			for (int i = 1; i <= 2; i++) {
				CrawlerResource resource = new CrawlerResource();
				resource.setUrl(new URI(page + "?page=" + i, false));
				CustomCrawlerJob job = new CustomCrawlerJob();
				job.setCrawlerResource(resource);
				scheduler.getPriorityJobContainer().addJob(job);
			}
			HttpClientDownloader downloader = new HttpClientDownloader();
			downloader.setHttpClient(new HttpClient());
			downloader.setResponseHandlers(Collections.<Integer, HttpResponseHandler> singletonMap(404, new HttpIgnoreExceptFirst(crawler)));
			HttpIgnoreExceptFirstStatusLineHandler statusLineHandler = new HttpIgnoreExceptFirstStatusLineHandler(crawler);

			// The order matters. The first job taken must give an error and the second an ignore.
			Class<?>[] causes = { CustomCrawlerErrorException.class, CustomCrawlerIgnoreException.class };
			for (Class<?> cause : causes) {
				crawler.setJob(scheduler.getJob());
				String url = crawler.getJob().getCrawlerResource().getUrl().getURI();
				try {
					downloader.get(url);
					fail("no exception for " + url);
				} catch (RuntimeException e) {
					// The URL is the assertion message, so a failure shows which page broke.
					assertEquals(url, cause, e.getCause().getClass());
				}
				try {
					// Called after the downloader for the same job, the status-line handler must
					// yield the same cause class.
					statusLineHandler.handleResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found"));
					fail("no exception for " + url);
				} catch (RuntimeException e) {
					assertEquals(url, cause, e.getCause().getClass());
				}
			}
		}
	}
}
