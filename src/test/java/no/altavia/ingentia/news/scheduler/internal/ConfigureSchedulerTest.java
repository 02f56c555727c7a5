/*
 * Tests ConfigureScheduler.configureScheduler, which fills a UrlServerServiceScheduler from a
 * URL-server job. Seed URLs become high-priority resources unless they are on the ignore list, and
 * the shouldFullCrawl answer chooses between a full crawl and a fast crawl at fewer site levels.
 * Seeds and Configuration give fixed answers for the two service interfaces; they are public so
 * that UrlServerServiceSchedulerTest can subclass them. blogJob takes the first blog-agent job
 * from conf/urlserver/jobs.
 */
package no.altavia.ingentia.news.scheduler.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;
import no.altavia.stubs.urlserver.UrlServerStandIn;
import no.altavia.ws.urlserver.Job;

import org.junit.Test;

public class ConfigureSchedulerTest {

	/** Seed service of the test: fixed seed and ignored urls. */
	public static class Seeds implements IngentiaSeedServiceEp {
		/**
		 * May be null, as in noFullCrawlGivesAFastCrawlAtTheConfiguredLevel.
		 */
		final List<String> seeds;
		final List<String> ignored;

		public Seeds(List<String> seeds, List<String> ignored) {
			this.seeds = seeds;
			this.ignored = ignored;
		}

		/**
		 * The same list comes back whatever the source id.
		 */
		public List<String> getIgnoredUrlsForMainSource(Long sourceId) {
			return ignored;
		}

		public List<String> getSeedUrlsForSubSource(Long subSourceId) {
			return seeds;
		}
	}

	/** Configuration service of the test: answers shouldFullCrawl as told, records full-crawl reports. */
	public static class Configuration implements IngentiaConfigurationServiceEp {
		final boolean fullCrawl;
		/**
		 * The ids passed to reportFullCrawl, in call order.
		 */
		final List<Long> fullCrawlsReported = new ArrayList<Long>();

		public Configuration(boolean fullCrawl) {
			this.fullCrawl = fullCrawl;
		}

		public void updateFastCrawlerLevel(Long sourceId, Integer level) {
		}

		public Boolean shouldFullCrawl(Long sourceId) {
			return fullCrawl;
		}

		public void reportFullCrawl(Long sourceId) {
			fullCrawlsReported.add(sourceId);
		}

		/**
		 * Fast crawl is never reported as enabled, and the methods below change nothing.
		 */
		public boolean isFastCrawlEnabled(Long sourceId) {
			return false;
		}

		public boolean enableFastCrawler(Long sourceId) {
			return false;
		}

		public boolean disableFastCrawler(Long sourceId) {
			return false;
		}

		public boolean updateSubSourceWithUrl(Long subSourceId, String url) {
			return false;
		}
	}

	/**
	 * Each call builds a new URL server over the same folder and asks for one job with one target,
	 * so every call returns the same first job.
	 */
	static Job blogJob() throws Exception {
		UrlServerStandIn urlServer = new UrlServerStandIn(new File("conf/urlserver/jobs"));
		return urlServer.getJobsWithMaxJobsAndMaxTargetsPerJob("blog-agent", 1, 1).get(0);
	}

	@Test
	public void seedUrlsBecomeHighPriorityResourcesAndIgnoredUrlsAreSkipped() throws Exception {
		String post1 = "http://127.0.0.1:8089/blog/post1.html";
		String post2 = "http://127.0.0.1:8089/blog/post2.html";
		// the malformed seed in the middle must not end the loop (it must not throw NullPointerException)
		Seeds seeds = new Seeds(Arrays.asList(post2, "http://127.0.0.1:8089/bad url", post1), Arrays.asList(post2));
		// true makes shouldFullCrawl answer yes, which is checked below by isFastCrawl being
		// false.
		Configuration configuration = new Configuration(true);
		UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
		ConfigureScheduler configureScheduler = new ConfigureScheduler(seeds,
				new BlogNewsCrawlerResourceBuilder(id -> "transformation " + id), configuration);

		configureScheduler.configureScheduler(scheduler, blogJob());

		// the job's own url and the one seed that is not ignored, a high-priority resource
		assertEquals(2, scheduler.getPriorityJobContainer().getTotalQueueSize());
		// Both jobs are taken out without assuming an order; only post1 is checked for the
		// high-priority flag.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			CustomCrawlerJob job = scheduler.getPriorityJobContainer().getJob();
			urls.add(job.getCrawlerResource().getUrl().getURI());
			if (post1.equals(urls.get(i))) {
				assertTrue(((NewsCrawlerResource) job.getCrawlerResource()).isHighPriorityResource());
			}
		}
		assertTrue(urls.contains(post1));
		assertTrue(urls.contains("http://127.0.0.1:8089/blog/index.html"));
		assertFalse(scheduler.isFastCrawl());
	}

	@Test
	public void noFullCrawlGivesAFastCrawlAtTheConfiguredLevel() throws Exception {
		// Null seed and ignore lists must not stop the configuration.
		Seeds seeds = new Seeds(null, null);
		UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
		ConfigureScheduler configureScheduler = new ConfigureScheduler(seeds,
				new BlogNewsCrawlerResourceBuilder(id -> "transformation " + id), new Configuration(false));

		Job job = blogJob();
		job.setHarvest(false); // a harvest job takes the harvest levels without asking
		configureScheduler.configureScheduler(scheduler, job);

		assertTrue(scheduler.isFastCrawl());
		// The cast holds because the scheduler got its config from the blog job's global
		// configuration.
		FastCrawlSupportedGlobalConfig config = (FastCrawlSupportedGlobalConfig) scheduler.getGlobalCustomCrawlerConfig();
		// conf/urlserver/blog-global-config.xml: 3 levels, fast crawl level 1
		assertEquals(1, config.getSiteLevelsToCrawl());
	}
}
