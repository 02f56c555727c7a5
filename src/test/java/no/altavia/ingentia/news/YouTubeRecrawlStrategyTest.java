package no.altavia.ingentia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.domain.xml.youtube.YouTubePost;
import no.altavia.domain.xml.youtube.YouTubePosts;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingInterval;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.CustomUrlBehaviour;
import no.altavia.ingentia.news.behaviours.YouTubeRecrawlUrlBehaviour;
import no.altavia.ingentia.news.behaviours.YouTubeTransformationBehaviour;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.behaviours.internal.YouTubeChecksumService;
import no.altavia.ingentia.news.behaviours.internal.api.ChecksumService;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.config.YouTubeTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.entity.UrlFilter;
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

	private UrlServerStandIn urlServer;
	private UrlServerServiceScheduler scheduler;
	private YouTubeRecrawlStrategy strategy;
	private CustomCrawlerJob video;

	/** A URL-server job (checksum "old") and the strategy crawling one of its videos (subsource 7). */
	private void crawlVideo() throws Exception {
		urlServer = new UrlServerStandIn(new File("conf/urlserver/jobs"));
		scheduler = new UrlServerServiceScheduler();
		scheduler.setUrlServerService(urlServer);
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
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, "status");
		response.setEntity(new StringEntity("Private video"));
		assertTrue(handler.shouldHandle(response.getStatusLine()));
		try {
			handler.handleResponse(response);
		} catch (RuntimeException e) {
			strategy.ignoreEvent((CustomCrawlerIgnoreException) e.getCause());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void aChangedChecksumIsStoredFollowedAndTheRecrawlIntervalUpdated() throws Exception {
		crawlVideo();
		final List<Object> stored = new ArrayList<Object>();
		strategy.setCustomCrawlerDataProxy(new CustomCrawlerDataProxy() {
			public void sendData(CustomCrawlerJob job, Object thread) {
				stored.add(thread);
			}

			public void sendData(CustomCrawlerJob job, Object thread, String component) {
				stored.add(thread);
			}
		});
		strategy.setCustomCrawlerConfig(new HtmlTransformingGlobalCrawlerConfig());

		// the transformation of the video page (its XQuery left out) gives a video whose checksum differs from "old"
		YouTubeTransformationBehaviour transformation = new YouTubeTransformationBehaviour() {
			@Override
			protected YouTubePosts transformAndGetGeneralThreadEntries(String uri, String response,
					HtmlTransformerUtils utils, CustomCrawlerJob job) {
				YouTubePost post = new YouTubePost();
				post.setAuthor("Channel");
				post.setAuthorUri("user://channel");
				post.setUri("youtube://1");
				post.setSubject("A video");
				post.setLink(VIDEO);
				post.setTimestamp("2012-05-06 07:08");
				post.setMessage("Description");
				post.setMeta(Collections.singletonMap("viewcount", Arrays.asList("42")));
				YouTubePosts posts = new YouTubePosts();
				posts.setGeneralThreadEntries(new YouTubePost[] { post });
				return posts;
			}
		};
		YouTubeTransformationBehaviourConfig config = new YouTubeTransformationBehaviourConfig();
		config.setDateFormat("yyyy-MM-dd HH:mm");
		config.setDateLocale("en");
		config.setUriValidatePattern("^.+$");
		config.setAuthorUriValidatePattern("^user://.+$");
		config.setYouTubeVideoSubsourceId(7);
		config.setYouTubeCommentSubsourceId(8);
		config.setYouTubeProfileSubsourceId(9);
		UrlFilter all = new UrlFilter();
		all.setEscapedRegularExpression(".*");
		all.setRule(UrlFilter.RULE_ALLOW);
		config.setUrlFilters(Arrays.asList(all));
		transformation.setHtmlTransformingBehaviourConfig(config);
		transformation.setChecksumService((ChecksumService) new YouTubeChecksumService());
		transformation.invoke(strategy);

		// the recrawl behaviour hands the new checksum to the scheduler and follows the links
		final List<CustomCrawler> followed = new ArrayList<CustomCrawler>();
		YouTubeRecrawlUrlBehaviour recrawl = new YouTubeRecrawlUrlBehaviour();
		recrawl.setUrlServerServiceScheduler(scheduler);
		recrawl.setCustomUrlBehaviour(new CustomUrlBehaviour() {
			@Override
			public void invoke(CustomCrawler crawler) {
				followed.add(crawler);
			}
		});
		recrawl.invoke(strategy);

		assertNotEquals("old", video.getNewChecksum());
		assertEquals(video.getNewChecksum(), scheduler.getCurrentJobUpdatedChecksum());
		assertEquals(1, stored.size());
		assertEquals(1, followed.size());

		// the video answers with a status other than 400/403/404: a new recrawl interval on the URL server
		respond(new HttpIgnoreExceptionOnAllExcept404(strategy), 500);
		assertTrue(urlServer.getCalls().toString(),
				urlServer.getCalls().contains("recrawl-interval " + VIDEO + " " + RecrawlingInterval.MEDIUM.getValue()));
	}

	@Test
	public void videosAnswering400Or403Or404AreReportedNotFound() throws Exception {
		for (int code : new int[] { 400, 403, 404 }) {
			crawlVideo();
			respond(code == 400 ? new Http400IgnoreAndDisableVideoException(strategy)
					: code == 403 ? new Http403IgnoreAndDisableVideoException(strategy)
							: new Http404IgnoreAndDisableVideoException(strategy), code);
			scheduler.setLastCustomCrawlerJob(video);
			scheduler.reportJobComplete();
			String last = urlServer.getCalls().get(urlServer.getCalls().size() - 1);
			assertTrue(code + ": " + urlServer.getCalls(), last.startsWith("error Example blog "));
		}
	}
}
