package no.altavia.ingentia.core.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicInteger;

import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.net.http.NoResponseHandlerException;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.junit.Test;

public class CustomCrawlerTest {

	/**
	 * A download exception without a cause (a status no handler is registered for) is handled
	 * like the other download failures: the page is ignored and the crawl goes on with the next job.
	 */
	@Test
	public void aDownloadExceptionWithoutACauseIsIgnoredAndTheCrawlGoesOn() throws Exception {
		try (LocalHttpServer server = new LocalHttpServer().handle("/", 418, null, "")) {
			String page = server.url("/page.html");
			UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
			NewsCrawlerStrategy crawler = new NewsCrawlerStrategy();
			crawler.setCustomCrawlerScheduler(scheduler);
			for (int i = 1; i <= 2; i++) {
				CrawlerResource resource = new CrawlerResource();
				resource.setUrl(new URI(page + "?page=" + i, false));
				CustomCrawlerJob job = new CustomCrawlerJob();
				job.setCrawlerResource(resource);
				scheduler.getPriorityJobContainer().addJob(job);
			}
			crawler.setJob(scheduler.getJob());
			HttpClientDownloader downloader = new HttpClientDownloader(true);
			downloader.setHttpClient(new HttpClient());
			try {
				downloader.get(crawler.getJob().getCrawlerResource().getUrl().getURI());
				fail("no exception for status 418");
			} catch (NoResponseHandlerException e) {
				assertNull(e.getCause());
				crawler.processException(e);
			}
			assertEquals(page + "?page=2", crawler.getJob().getCrawlerResource().getUrl().getURI());
		}
	}

	/**
	 * A url is requested with its escapes as they are: a percent sign that starts no escape, and an
	 * escaped ampersand, also when the resource's unescaped URI doubled its percent sign.
	 */
	@Test
	public void aUrlIsRequestedWithItsEscapesAsTheyAre() throws Exception {
		NewsCrawlerStrategy crawler = new NewsCrawlerStrategy();
		crawler.setJob(new CustomCrawlerJob());
		String url = "http://127.0.0.1/page.html?sale=50%";
		assertEquals(url, crawler.preprocessUriBeforeRequest(url));
		url = "http://127.0.0.1/search?q=Q%26A&page=2";
		assertEquals(url, crawler.preprocessUriBeforeRequest(url));
		assertEquals(url, crawler.preprocessUriBeforeRequest(new URI(url, false).getEscapedURI()));
	}

	/**
	 * acquire() pauses the crawl: no pass runs and no retry is counted until release().
	 */
	@Test
	public void anAcquiredCrawlerWaitsUntilItIsReleased() throws Exception {
		final AtomicInteger requests = new AtomicInteger();
		final CustomCrawler crawler = new CustomCrawler() {
			public void preRequest() {
				requests.incrementAndGet();
			}
			public void postRequest() {
			}
			public void initCrawl() {
			}
			public void stopCrawl() {
			}
			public void fatalEvent(CustomCrawlerFatalException exception) {
			}
			public void warnEvent(CustomCrawlerWarnException exception) {
			}
			public void errorEvent(CustomCrawlerErrorException exception) {
			}
			public void ignoreEvent(CustomCrawlerIgnoreException exception) {
			}
		};
		CrawlerResource resource = new CrawlerResource();
		resource.setUrl(new URI("http://127.0.0.1/page.html", false));
		CustomCrawlerJob job = new CustomCrawlerJob();
		job.setCrawlerResource(resource);
		crawler.setJob(job);
		crawler.setCustomCrawlerConfig(new GlobalCustomCrawlerConfig());
		crawler.acquire();
		Thread thread = new Thread(() -> {
			try {
				crawler.run();
			} catch (CustomCrawlerException e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		Thread.sleep(1000);
		assertEquals(0, requests.get());
		assertEquals(0, job.getJobRetry());
		// released, the pass runs and ends the crawl, as this crawler has no downloader
		crawler.release();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(1, requests.get());
	}

	@Test
	public void theIgnoreExceptionsThrowerThrowsIgnoreExceptions() {
		assertEquals(CustomCrawlerIgnoreException.class, CustomCrawlerIgnoreException.et.create("Download url timeout").getClass());
	}
}
