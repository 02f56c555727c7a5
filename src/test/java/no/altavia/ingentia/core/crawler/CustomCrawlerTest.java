package no.altavia.ingentia.core.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.LocalHttpServer;
import no.altavia.commons.net.http.NoResponseHandlerException;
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
	 * A url holding a percent sign that starts no escape is requested as it is.
	 */
	@Test
	public void aUrlWithAStrayPercentSignIsRequestedAsItIs() {
		String url = "http://127.0.0.1/page.html?sale=50%";
		assertEquals(url, new NewsCrawlerStrategy().preprocessUriBeforeRequest(url));
	}
}
