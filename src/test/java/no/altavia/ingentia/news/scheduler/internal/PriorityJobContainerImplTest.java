/*
 * Checks the site levels PriorityJobContainerImpl gives jobs. Normal jobs count up 1, then 2. A
 * high-priority job gets -1. A normal job added after it takes the last normal job's level, 2,
 * when it is added.
 */
package no.altavia.ingentia.news.scheduler.internal;

import static org.junit.Assert.assertEquals;

import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.junit.Test;

public class PriorityJobContainerImplTest {

	/**
	 * A job whose resource has only the high-priority flag set.
	 */
	private static CustomCrawlerJob job(boolean highPriority) {
		NewsCrawlerResource resource = new NewsCrawlerResource();
		resource.setHighPriorityResource(highPriority);
		CustomCrawlerJob job = new CustomCrawlerJob();
		job.setCrawlerResource(resource);
		return job;
	}

	@Test
	public void aJobFoundAfterAHighPriorityJobTakesTheLevelOfTheLastNormalJob() {
		PriorityJobContainerImpl container = new PriorityJobContainerImpl();
		container.addJob(job(false));
		assertEquals(1, container.getJob().getCrawlerResource().getSiteLevel());
		container.addJob(job(false));
		assertEquals(2, container.getJob().getCrawlerResource().getSiteLevel());
		container.addJob(job(true));
		assertEquals(-1, container.getJob().getCrawlerResource().getSiteLevel());

		CustomCrawlerJob afterHighPriority = job(false);
		container.addJob(afterHighPriority);

		// The level is checked without calling getJob, so addJob itself must have set it to 2.
		assertEquals(2, afterHighPriority.getCrawlerResource().getSiteLevel());
	}
}
