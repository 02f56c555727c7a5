/*
 * Runs LegacyWebForumTransformationBehaviour.doBeforeSaveOperations on a thread whose single post
 * carries "visit" URLs in its transient meta. It then inspects what reached the scheduler's
 * priority job container. crawlerOn wires a scheduler, with a queue limit, to a crawler already
 * working on thread1.html. threadVisiting puts the given URLs under the visit command key of one
 * post. The second argument to doBeforeSaveOperations is null in both tests.
 */
package no.altavia.ingentia.news.behaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.httpclient.URI;
import org.junit.Test;

public class AbstractTransientTransformBehaviourTest {

	/**
	 * A "visit" url of the transformation that cannot be turned into a URI (here a broken character,
	 * on which java.net.URI fails with a NullPointerException) is a warning, and no resource without
	 * a URL is scheduled.
	 */
	@Test
	public void aVisitUrlThatGivesNoUriIsAWarningAndNothingIsScheduled() throws Exception {
		UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
		NewsCrawlerStrategy crawler = crawlerOn(scheduler);
		GeneralMetaThreadEntries thread = threadVisiting("http://127.0.0.1/forum/thread2.html?x=\uD800");

		try {
			new LegacyWebForumTransformationBehaviour().doBeforeSaveOperations(crawler, null, thread);
			fail("no warning for a visit url without a URI");
		} catch (CustomCrawlerWarnException e) {
			// expected
		}
		// A count of 0 shows nothing was queued before the warning propagated.
		assertEquals(0, scheduler.getPriorityJobContainer().getHighPriorityQueueSize());
	}

	/**
	 * A "visit" url is scheduled with its escapes as they are: a percent sign that starts no escape,
	 * and an escaped ampersand that must not become a delimiter.
	 */
	@Test
	public void aVisitUrlIsScheduledWithItsEscapesAsTheyAre() throws Exception {
		UrlServerServiceScheduler scheduler = new UrlServerServiceScheduler();
		NewsCrawlerStrategy crawler = crawlerOn(scheduler);
		// Both URLs sit in one list, so both go through a single doBeforeSaveOperations call.
		GeneralMetaThreadEntries thread = threadVisiting("http://127.0.0.1/forum/thread2.html?sale=50%",
				"http://127.0.0.1/forum/search?q=Q%26A&page=2");

		new LegacyWebForumTransformationBehaviour().doBeforeSaveOperations(crawler, null, thread);
		// getJob is called once per assertion and yields the first URL, then the second. Jobs come
		// out in the order they were scheduled, with each job handed out once.
		assertEquals("http://127.0.0.1/forum/thread2.html?sale=50%",
				scheduler.getPriorityJobContainer().getJob().getCrawlerResource().getUrl().getEscapedURI());
		assertEquals("http://127.0.0.1/forum/search?q=Q%26A&page=2",
				scheduler.getPriorityJobContainer().getJob().getCrawlerResource().getUrl().getEscapedURI());
	}

	private NewsCrawlerStrategy crawlerOn(UrlServerServiceScheduler scheduler) throws Exception {
		GlobalCustomCrawlerConfig globalConfig = new GlobalCustomCrawlerConfig();
		// A limit of 10 leaves room for both visit URLs.
		globalConfig.setMaxJobQueueSize(10);
		scheduler.setGlobalCustomCrawlerConfig(globalConfig);
		NewsCrawlerStrategy crawler = new NewsCrawlerStrategy();
		crawler.setCustomCrawlerScheduler(scheduler);
		NewsCrawlerResource resource = new NewsCrawlerResource();
		resource.setUrl(new URI("http://127.0.0.1/forum/thread1.html", false));
		CustomCrawlerJob job = new CustomCrawlerJob();
		job.setCrawlerResource(resource);
		crawler.setJob(job);
		return crawler;
	}

	private GeneralMetaThreadEntries threadVisiting(String... urls) {
		GeneralMetaThreadEntry post = new GeneralMetaThreadEntry();
		Map<String, List<String>> commands = new HashMap<String, List<String>>();
		// Arrays.asList gives a fixed-size list backed by the varargs array.
		commands.put(AbstractTransientTransformBehaviour.TRANSFORMATION_VISIT_COMMAND, Arrays.asList(urls));
		post.setTransientMeta(commands);
		GeneralMetaThreadEntries thread = new GeneralMetaThreadEntries();
		thread.setGeneralThreadEntries(new GeneralMetaThreadEntry[] { post });
		return thread;
	}
}
