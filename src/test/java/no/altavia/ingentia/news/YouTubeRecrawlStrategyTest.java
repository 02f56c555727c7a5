/*
 * Tests YouTubeRecrawlStrategy against a UrlServerStandIn that reads its jobs from
 * conf/urlserver/jobs and records each call it receives as a string. crawlVideo rebuilds every
 * field: a scheduler holding one server job, the strategy, and a crawler job for VIDEO whose old
 * checksum is copied from the server job. respond hands a response to one of the strategy's status
 * handlers. When the handler throws a RuntimeException, respond passes its cause on to
 * strategy.ignoreEvent. Both tests then judge the outcome only by the strings in
 * urlServer.getCalls().
 */
package no.altavia.ingentia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingInterval;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.CustomUrlBehaviour;
import no.altavia.ingentia.news.behaviours.YouTubeRecrawlUrlBehaviour;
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

	/**
	 * The recrawl-interval call expected in the first test must name exactly this URL.
	 */
	private static final String VIDEO = "http://127.0.0.1:8089/video/1";

	private UrlServerStandIn urlServer;
	private UrlServerServiceScheduler scheduler;
	private YouTubeRecrawlStrategy strategy;
	private CustomCrawlerJob video;

	/** A URL-server job (checksum "old") and the strategy crawling one of its videos (subsource 7). */
	private void crawlVideo() throws Exception {
		urlServer = new UrlServerStandIn(new File("conf/urlserver/jobs"));
		scheduler = new UrlServerServiceScheduler();
		scheduler.setUrlServerService(urlServer);
		// This takes at most one job with one target for "blog-agent", and get(0) throws if the
		// job files yield none.
		Job serverJob = urlServer.getJobsWithMaxJobsAndMaxTargetsPerJob("blog-agent", 1, 1).get(0);
		serverJob.setHarvest(false);
		serverJob.setChecksum("old");
		scheduler.setCurrentJob(serverJob);
		strategy = new YouTubeRecrawlStrategy();
		strategy.setCustomCrawlerScheduler(scheduler);
		video = new CustomCrawlerJob();
		video.setOldChecksum(serverJob.getChecksum());
		NewsCrawlerResource resource = new NewsCrawlerResource();
		resource.setUrl(new URI(VIDEO, false));
		SubSource subSource = new SubSource();
		subSource.setSubsourceid(7);
		resource.setSubSource(subSource);
		video.setCrawlerResource(resource);
		strategy.setJob(video);
	}

	/** Hands a response to a status handler of the strategy, the way the crawler routes the exception it throws. */
	private void respond(StatusLineHandler handler, int code) throws Exception {
		// Any status code gets the same body. Only the code passed in differs between cases.
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, "status");
		response.setEntity(new StringEntity("Private video"));
		// Guards that the handler claims this status line, so the test exercises the handler it
		// means to.
		assertTrue(handler.shouldHandle(response.getStatusLine()));
		try {
			handler.handleResponse(response);
		} catch (RuntimeException e) {
			// If the cause is not a CustomCrawlerIgnoreException, the cast throws
			// ClassCastException and the test fails. If handleResponse returns normally,
			// ignoreEvent is not called at all.
			strategy.ignoreEvent((CustomCrawlerIgnoreException) e.getCause());
		}
	}

	@Test
	public void aChangedChecksumIsFollowedAndAnotherStatusUpdatesTheRecrawlInterval() throws Exception {
		crawlVideo();
		// the transformation of the video page gave a checksum that differs from "old" (CrawlerStartTest stores it)
		video.setNewChecksum("new");

		// the recrawl behaviour follows the links
		final List<CustomCrawler> followed = new ArrayList<CustomCrawler>();
		// The inner CustomUrlBehaviour only records the crawler it is handed, so followed counts
		// how often links are followed.
		YouTubeRecrawlUrlBehaviour recrawl = new YouTubeRecrawlUrlBehaviour();
		recrawl.setUrlServerServiceScheduler(scheduler);
		recrawl.setCustomUrlBehaviour(new CustomUrlBehaviour() {
			@Override
			public void invoke(CustomCrawler crawler) {
				followed.add(crawler);
			}
		});
		// The checksums are "old" and "new". Because they differ, exactly one follow is expected
		// below.
		recrawl.invoke(strategy);

		assertEquals(1, followed.size());

		// the video answers with a status other than 400/403/404: a new recrawl interval on the URL server
		respond(new HttpIgnoreExceptionOnAllExcept404(strategy), 500);
		// The full call log is the failure message, and the expected entry is "recrawl-interval",
		// the URL and RecrawlingInterval.MEDIUM's value, separated by single spaces.
		assertTrue(urlServer.getCalls().toString(),
				urlServer.getCalls().contains("recrawl-interval " + VIDEO + " " + RecrawlingInterval.MEDIUM.getValue()));
	}

	@Test
	public void videosAnswering400Or403AreReportedNotFound() throws Exception {
		// a video answering 404: CrawlerStartTest
		for (int code : new int[] { 400, 403 }) {
			// Fresh fixture per code, so the 403 run does not see the calls recorded during the
			// 400 run.
			crawlVideo();
			respond(code == 400 ? new Http400IgnoreAndDisableVideoException(strategy)
					: new Http403IgnoreAndDisableVideoException(strategy), code);
			// reportJobComplete reports on the job set here, so it must be set first.
			scheduler.setLastCustomCrawlerJob(video);
			scheduler.reportJobComplete();
			String last = urlServer.getCalls().get(urlServer.getCalls().size() - 1);
			// The message starts with the code, so a failure shows whether 400 or 403 broke. Only
			// the last recorded call is checked.
			assertTrue(code + ": " + urlServer.getCalls(), last.startsWith("error Example blog "));
		}
	}
}
