/*
 * Adds throttled seeding to the news crawler strategy: each preCrawl first tops up the scheduler
 * with URLs from the seed service, then runs the inherited pre-crawl work. Seeding happens only
 * when the scheduler is a UrlServerServiceScheduler; its seed service, resource builder and
 * configuration service feed a new ConfigureScheduler that adds URLs for the current job's
 * resource.
 */
package no.altavia.ingentia.news;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.scheduler.internal.ConfigureScheduler;
import no.altavia.ingentia.news.scheduler.internal.NewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class NewsCrawlerStrategy extends AbstractNewsCrawlerStrategy implements InitializingBean {
	private final Logger l = LoggerFactory.getLogger(getClass());

	/**
	 * Epoch millis of the last seeding attempt; starting at 0 lets the first eligible preCrawl
	 * seed at once.
	 */
	private Long lastSeedInTime = 0l;
	/**
	 * 30 minutes: 1000 × 60 × 30 = 1,800,000 ms.
	 */
	private final Long seed_interval = 1000l * 60l * 30l;

	@Override
	protected void preCrawl() throws CustomCrawlerErrorException {
		cyclicalSeedScheduler();
		super.preCrawl();
	}

	/**
	 * Seeds urls from the seed service into the scheduler, at most once per
	 * seed interval.
	 * @throws CustomCrawlerErrorException
	 */
	private void cyclicalSeedScheduler() throws CustomCrawlerErrorException {
		final CustomCrawlerScheduler customCrawlerScheduler = getCustomCrawlerScheduler();
		// Seeds only when more than one interval has passed, e.g. last seed at 5,000 ms and now
		// 1,805,001 ms gives 1,805,000 < 1,805,001, so it seeds.
		if (customCrawlerScheduler instanceof UrlServerServiceScheduler
				&& (lastSeedInTime + seed_interval < System.currentTimeMillis())) {
			try {
				l.info("Seeding url from pagerepo");
				final UrlServerServiceScheduler urlServerServiceScheduler = (UrlServerServiceScheduler) customCrawlerScheduler;
				// Size taken before seeding, so the log below reports how many high-priority
				// entries this round added.
				final int oldSize = urlServerServiceScheduler.getPriorityJobContainer().getHighPriorityQueueSize();
				final IngentiaSeedServiceEp ingentiaSeedService = urlServerServiceScheduler.getIngentiaSeedServiceEp();
				final NewsCrawlerResourceBuilder newsCrawlerResourceBuilder = urlServerServiceScheduler
						.getNewsCrawlerResourceBuilder();
				final IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp = urlServerServiceScheduler
						.getIngentiaConfigurationServiceEp();
				final ConfigureScheduler configureScheduler = new ConfigureScheduler(ingentiaSeedService,
						newsCrawlerResourceBuilder, ingentiaConfigurationServiceEp);
				configureScheduler.addUrlsFromSeedServiceThatNeedsToBeVisited(urlServerServiceScheduler,
						(NewsCrawlerResource) getJob().getCrawlerResource());
				l.info("Totally {} url seeded from pagerepo", urlServerServiceScheduler.getPriorityJobContainer()
						.getHighPriorityQueueSize()
						- oldSize);
			} catch (final Exception e) {
				// Any seeding failure ends here, including a failed cast of the job's resource to
				// NewsCrawlerResource.
				throw new CustomCrawlerErrorException("Failed to seed url at runtime!");
			} finally {
				// Set even on failure, so a failed seed also waits a full interval before it is
				// tried again.
				lastSeedInTime = System.currentTimeMillis();
			}
		}

	}

	/**
	 * @return the lastSeedInTime
	 */
	public Long getLastSeedInTime() {
		return lastSeedInTime;
	}

	/**
	 * @param lastSeedInTime
	 *            the lastSeedInTime to set
	 */
	public void setLastSeedInTime(final Long lastSeedInTime) {
		this.lastSeedInTime = lastSeedInTime;
	}

}
