/*
 * Fetches one job at a time from a URL server and hands it to a ConfigureScheduler, but only when
 * the scheduler's high-priority queue is empty. seedScheduler checks the queue, getSingleJob asks
 * for at most one job with one target, verifyIsLegalJob enforces the single target, and
 * ConfigureScheduler applies the job. Configuration failures come back as
 * JobConfigurationException carrying the job, so seedScheduler can report it to the URL server
 * before rethrowing.
 */
package no.altavia.ingentia.news.scheduler.internal;

import javax.xml.ws.soap.SOAPFaultException;

import no.altavia.commons.aop.annotation.Retry;
import no.altavia.commons.core.reflection.ExceptionTranslatingProxy;
import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.config.BlogNewsGlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;
import no.altavia.ws.da.SourceInfoService;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.Jobs;
import no.altavia.ws.urlserver.UrlServerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlServerServiceSchedulerSeeder {

	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Typed as the private interface so calls go through the translating proxy built in the
	 * constructor, not the raw UrlServerService.
	 */
	private SchedulerUrlServerService urlServerService;
	private SourceInfoService sourceInfoService;
	private final IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp;
	private NewsCrawlerResourceBuilder newsCrawlerResourceBuilder;
	private final IngentiaSeedServiceEp ingentiaSeedService;
	private ConfigureScheduler configureScheduler;

	/**
	 * Shared SchedulerException thrower used by verifyIsLegalJob to raise the single-target check.
	 */
	private static ExceptionThrower<SchedulerException> et = SchedulerException.et;

	public UrlServerServiceSchedulerSeeder(UrlServerService urlServerService, SourceInfoService sourceInfoService,
			NewsCrawlerResourceBuilder newsCrawlerResourceBuilder,
			IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp,
			IngentiaSeedServiceEp ingentiaSeedServiceEp) {
		// The builder is not checked here; seedScheduler checks it on every call instead.
		Validators.ia.notNull(urlServerService, UrlServerService.class);
		Validators.ia.notNull(sourceInfoService, SourceInfoService.class);
		Validators.ia.notNull(ingentiaConfigurationServiceEp, IngentiaConfigurationServiceEp.class);
		Validators.ia.notNull(ingentiaSeedServiceEp, IngentiaSeedServiceEp.class);

		this.ingentiaSeedService = ingentiaSeedServiceEp;

		// The proxy exposes the UrlServerService only through the two calls declared by
		// SchedulerUrlServerService.
		setUrlServerService(ExceptionTranslatingProxy.createProxy(SchedulerUrlServerService.class, urlServerService,
				RuntimeException.class));
		setSourceInfoService(sourceInfoService);

		this.newsCrawlerResourceBuilder = newsCrawlerResourceBuilder;
		this.ingentiaConfigurationServiceEp = ingentiaConfigurationServiceEp;
		// The ConfigureScheduler gets the builder passed in here, so a later
		// setNewsCrawlerResourceBuilder call does not reach it.
		this.setConfigureScheduler(
				new ConfigureScheduler(ingentiaSeedService, newsCrawlerResourceBuilder, ingentiaConfigurationServiceEp));
	}

	/**
	 * Used by the class proxy through which UrlServerServiceScheduler applies the Retry aspect; the
	 * proxy hands every call to the seeder it wraps.
	 */
	protected UrlServerServiceSchedulerSeeder() {
		this.ingentiaSeedService = null;
		this.ingentiaConfigurationServiceEp = null;
	}

	@Retry(delay = 5000, numberOfTimes = 10, onExceptions = SOAPFaultException.class)
	public void seedScheduler(UrlServerServiceScheduler scheduler, String agentService) {
		// Checked on each call because the public setters can replace or clear these fields after
		// construction.
		Validators.is.notNull(urlServerService, UrlServerService.class);
		Validators.is.notNull(getSourceInfoService(), SourceInfoService.class);
		Validators.is.notNull(newsCrawlerResourceBuilder, NewsCrawlerResourceBuilder.class);

		// True when the high-priority queue still holds entries; in that case the call returns
		// without contacting the URL server.
		boolean jobsNotAvailable = scheduler.getPriorityJobContainer().getHighPriorityQueueSize() > 0;

		if (jobsNotAvailable) {
			log.debug("Jobs are available from the scheduler");
			return;
		}

		log.debug("Jobs are not available from the scheduler, attesmpting to get new ones");

		// new jobs needed...
		try {
			getJobAndConfigureScheduler(scheduler, agentService);
		} catch (JobConfigurationException e) {
			// Reports the failing job back to the URL server before the exception is rethrown, so
			// the server learns which job could not be configured.
			getUrlServerService().error(e.getMessage(), e.getJob());
			log.error("The crawler received an exception when getting an new job and add it to the scheduler", e);
			ExceptionThrowers.rte.throwNow(e);
		} catch (Exception e) {
			log.error("The crawler received an general exception when getting an new job and add it to the scheduler",
					e);
			// Any other failure is logged and rethrown without reporting a job, since none is
			// attached.
			ExceptionThrowers.rte.throwNow(e);
		}
	}

	protected void getJobAndConfigureScheduler(UrlServerServiceScheduler scheduler, String agentService)
			throws SchedulerException, JobConfigurationException {
		Job job = getSingleJob(agentService);

		// No job available is a normal outcome, not an error.
		if (job == null) {
			log.debug("No new jobs found!");
			return;
		}

		try {
			log.debug("A new job was found, attempting to validate it.");
			verifyIsLegalJob(job);
			log.debug("New job found and verified!");
			// Runs only after the target check passes; a SchedulerException from either step is
			// caught below.
			configureScheduler.configureScheduler(scheduler, job);
		} catch (SchedulerException e) {
			log.error("A scheduler exception was thrown when configuring the crawler", e);
			// Wraps the cause and attaches the job so seedScheduler can pass it to the URL
			// server's error call.
			JobConfigurationException exception = JobConfigurationException.et.createS(e,
					"An error occured while configuring job from mainSourceId [%s] and the exception message was [%s].",
					job.getMainsourceId(), e.getMessage());
			exception.setJob(job);
			throw exception;
		}
	}

	protected Job getSingleJob(String agentService) throws SchedulerException {
		Jobs jobs;

		log.debug("Asking url-server-service for a new job");
		// Limits of 1 and 1 request at most one job with at most one target.
		jobs = urlServerService.getJobsWithMaxJobsAndMaxTargetsPerJob(agentService, 1, 1);

		// An empty result maps to null, which callers treat as no work.
		Job job = jobs.size() == 0 ? null : jobs.get(0);

		if (job != null) {
			log.debug(String.format("Recieved new job (%s) from %s. ", job.getName(), this.getUrlServerService().getClass()));
		}
		return job;
	}

	protected void verifyIsLegalJob(Job job) throws SchedulerException {
		// For example, a job with 2 targets fails with "The url service returned [2] targets.
		// Exactly 1 expected.".
		boolean exactlyOneTarget = job.getTargets().size() == 1;
		et.throwIfFalse(exactlyOneTarget, String.format("The url service returned [%d] targets. Exactly 1 expected.",
				job.getTargets().size()));
	}

	@Deprecated
	public static int calculateHarvestInterval(BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig) {
		int newHarvestMaximumRequestLimit = 0;

		int avereagePosts = blogNewsGlobalCustomCrawlerConfig.getEstimatedAveragePostsPerDay();
		int harvestDays = blogNewsGlobalCustomCrawlerConfig.getHarvestDaysBack();
		double additionalMargin = blogNewsGlobalCustomCrawlerConfig.getHarvestMarginInPercent();

		int maximumWithoutMargin = avereagePosts * harvestDays;

		// The margin is a double, so the division keeps fractions; a margin of 0 gives a factor of
		// 1.
		double normMargin = 1 + additionalMargin / 100;

		newHarvestMaximumRequestLimit = (int) (maximumWithoutMargin * normMargin);

		return newHarvestMaximumRequestLimit;
	}

	/**
	 * Builds the resource through the builder, which must be set first.
	 */
	public NewsCrawlerResource createNewsCrawlerResource(Job job) throws SchedulerException {
		return newsCrawlerResourceBuilder.createNewsCrawlerResourceFromJob(job);
	}

	public SourceInfoService getSourceInfoService() {
		return sourceInfoService;
	}

	public NewsCrawlerResourceBuilder getNewsCrawlerResourceBuilder() {
		return newsCrawlerResourceBuilder;
	}

	public void setNewsCrawlerResourceBuilder(NewsCrawlerResourceBuilder newsCrawlerResourceBuilder) {
		this.newsCrawlerResourceBuilder = newsCrawlerResourceBuilder;
	}

	public IngentiaConfigurationServiceEp getIngentiaConfigurationServiceEp() {
		return ingentiaConfigurationServiceEp;
	}

	public ConfigureScheduler getConfigureScheduler() {
		return configureScheduler;
	}

	public void setConfigureScheduler(ConfigureScheduler configureScheduler) {
		this.configureScheduler = configureScheduler;
	}

	public SchedulerUrlServerService getUrlServerService() {
		return urlServerService;
	}

	public void setUrlServerService(SchedulerUrlServerService urlServerService) {
		this.urlServerService = urlServerService;
	}

	public void setSourceInfoService(SourceInfoService sourceInfoService) {
		this.sourceInfoService = sourceInfoService;
	}

	/**
	 * Narrow view of the URL server holding only the job request and error report this class
	 * calls.
	 */
	private static interface SchedulerUrlServerService {

	    Jobs getJobsWithMaxJobsAndMaxTargetsPerJob(String agentService, int maxJobs, int maxTargetsPerJob);

	    void error(String message, Job job);

	}
}
