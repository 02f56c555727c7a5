package no.altavia.ingentia.news;

import static org.junit.Assert.assertTrue;

import java.io.File;

import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingInterval;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.stubs.urlserver.UrlServerStandIn;
import no.altavia.ws.urlserver.Job;

import org.apache.commons.httpclient.URI;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class YouTubeRecrawlStrategyTest {

	private static final String VIDEO = "http://127.0.0.1:8089/video/1";

	@Test
	public void updatesTheRecrawlIntervalOrReportsNotFoundFor400403And404() throws Exception {
		int[] codes = { 400, 403, 404 };
		for (int code : codes) {
			UrlServerStandIn urlServer = new UrlServerStandIn(new File("conf/urlserver/jobs"));
			UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
			scheduler.setUrlServerService(urlServer);
			Job serverJob = urlServer.getJobsWithMaxJobsAndMaxTargetsPerJob("blog-agent", 1, 1).get(0);
			serverJob.setHarvest(false);
			scheduler.setCurrentJob(serverJob);
			YouTubeRecrawlStrategy strategy = new YouTubeRecrawlStrategy();
			strategy.setCustomCrawlerScheduler(scheduler);

			// an ignore event of a video that is there (e.g. its checksum changed): a new recrawl interval
			CustomCrawlerJob video = new CustomCrawlerJob();
			NewsCrawlerResource resource = new NewsCrawlerResource();
			resource.setUrl(new URI(VIDEO, false));
			video.setCrawlerResource(resource);
			strategy.setJob(video);
			strategy.ignoreEvent(new CustomCrawlerIgnoreException("changed", video));
			assertTrue(urlServer.getCalls().contains("recrawl-interval " + VIDEO + " " + RecrawlingInterval.MEDIUM.getValue()));

			// the status handlers of the strategy: the video is gone, reported as an error on completion
			strategy.setJob(video);
			StatusLineHandler handler = code == 400 ? new Http400IgnoreAndDisableVideoException(strategy)
					: code == 403 ? new Http403IgnoreAndDisableVideoException(strategy) : new Http404IgnoreAndDisableVideoException(strategy);
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, "gone");
			response.setEntity(new StringEntity("Private video"));
			assertTrue(handler.shouldHandle(response.getStatusLine()));
			try {
				handler.handleResponse(response);
			} catch (RuntimeException e) {
				strategy.ignoreEvent((CustomCrawlerIgnoreException) e.getCause());
			}
			scheduler.setLastCustomCrawlerJob(video);
			scheduler.reportJobComplete();
			String last = urlServer.getCalls().get(urlServer.getCalls().size() - 1);
			assertTrue(code + ": " + urlServer.getCalls(), last.startsWith("error Example blog "));
		}
	}
}
