package no.altavia.ingentia.news.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import no.altavia.commons.core.retry.MaxRetriesReachedException;
import no.altavia.ingentia.news.scheduler.internal.BlogNewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.scheduler.internal.ConfigureSchedulerTest;
import no.altavia.stubs.urlserver.UrlServerStandIn;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.Jobs;
import no.altavia.ws.urlserver.SourceTarget;
import no.altavia.ws.urlserver.UrlServerException;
import no.altavia.ws.urlserver.UrlServerService;

import org.junit.Test;

public class UrlServerServiceSchedulerTest {

	/**
	 * The seeder is created with new inside seedScheduler and carries @Retry: it is seeded through
	 * the class proxy that applies the retry aspect.
	 */
	@Test
	public void seedsTheSchedulerThroughTheRetryingSeederUntilNoJobsAreLeft() throws Exception {
		UrlServerStandIn urlServer = new UrlServerStandIn(new File("conf/urlserver/jobs"));
		UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
		scheduler.setUrlServerService(urlServer);
		scheduler.setSourceInfoService(id -> "transformation " + id);
		scheduler.setNewsCrawlerResourceBuilder(new BlogNewsCrawlerResourceBuilder(id -> "transformation " + id));
		scheduler.setIngentiaSeedServiceEp(new ConfigureSchedulerTestSeeds());
		scheduler.setIngentiaConfigurationServiceEp(new ConfigureSchedulerTestConfiguration());

		scheduler.seedScheduler("blog-agent");
		assertEquals("Example blog", scheduler.getCurrentJob().getName());
		assertEquals(2, scheduler.getPriorityJobContainer().getTotalQueueSize());

		// jobs still queued: nothing is fetched
		scheduler.seedScheduler("blog-agent");
		assertEquals(6, urlServer.getJobsLeft()); // the second blog job, the htmlthread and legacy jobs, the three YouTube jobs

		scheduler.resetScheduler();
		scheduler.seedScheduler("blog-agent");
		assertEquals("Missing blog page", scheduler.getCurrentJob().getName());
		scheduler.resetScheduler();
		scheduler.seedScheduler("blog-agent");
		assertEquals(0, scheduler.getPriorityJobContainer().getTotalQueueSize());
		assertTrue(urlServer.getCalls().contains("getJobs blog-agent 0"));

		// the retry aspect reaches the seeder: a failing URL-server call (not a listed exception)
		// ends the retries at once in MaxRetriesReachedException
		scheduler.setUrlServerService(new UrlServerStandIn(new File("conf/urlserver/jobs")) {
			@Override
			public Jobs getJobsWithMaxJobsAndMaxTargetsPerJob(String urn, int maxJobs, int maxTargetsPerJob) {
				throw new IllegalStateException("URL server down");
			}
		});
		try {
			scheduler.seedScheduler("blog-agent");
			fail();
		} catch (MaxRetriesReachedException e) {
			assertEquals(1, e.getCauses().size());
		}
	}

	/** A failing completion report of a job without targets, and a failing ping with no job, are only logged. */
	@Test
	public void failingServerCallsAreOnlyLogged() throws Exception {
		UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
		scheduler.setUrlServerService((UrlServerService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UrlServerService.class }, (proxy, method, args) -> {
					throw new UrlServerException("URL server down");
				}));
		Job job = new Job();
		job.setTargets(new ArrayList<SourceTarget>());
		scheduler.setCurrentJob(job);
		scheduler.reportJobComplete();
		scheduler.setCurrentJob(null);
		scheduler.reportPingToUrlService();
	}

	static class ConfigureSchedulerTestSeeds extends ConfigureSchedulerTest.Seeds {
		ConfigureSchedulerTestSeeds() {
			super(Arrays.asList("http://127.0.0.1:8089/blog/post1.html"), null);
		}
	}

	static class ConfigureSchedulerTestConfiguration extends ConfigureSchedulerTest.Configuration {
		ConfigureSchedulerTestConfiguration() {
			super(true);
		}
	}
}
