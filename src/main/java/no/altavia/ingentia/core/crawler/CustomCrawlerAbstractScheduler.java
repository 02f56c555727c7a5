package no.altavia.ingentia.core.crawler;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

import org.apache.commons.httpclient.URI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The abstract scheduler where the fill util functions are made.
 *
 */
public abstract class CustomCrawlerAbstractScheduler implements CustomCrawlerScheduler {

	/**
	 * Keeps the job queue and the URL sets used to avoid crawling an address twice.
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Object containing the global configuration for the custom crawler.
	 */
	private GlobalCustomCrawlerConfig globalCustomCrawlerConfig;
	/**
	 * Queue of jobs waiting to be crawled.
	 */
	private LinkedBlockingQueue<CustomCrawlerJob> jobQueue = new LinkedBlockingQueue<CustomCrawlerJob>();
	/**
	 * Set for registering all urls that is processed.
	 */
	private Set<String> visitedUrls = new HashSet<String>();

	/**
	 * Urls that have been added to the queue, mapped to their jobs.
	 */
	private Map<String, CustomCrawlerJob> urlsFoundOnStack = new ConcurrentHashMap<String, CustomCrawlerJob>();

	/**
	 * Site level of the last job taken from the queue; newly added resources get this value plus
	 * one.
	 */
	protected int currentLevel = 0;

	/**
	 * Add single crawler resource to the queue.
	 * @param crawlerResource
	 * @throws CustomCrawlerException
	 */
	@Override
	public void addCrawlerResource(CrawlerResource crawlerResource) throws CustomCrawlerException {

		validateState();

		// Checked before the duplicate test, so even a duplicate URL throws once the limit is
		// reached.
		isAboveFloodingTreshold();

		if (isUrlLegalToInsertIntoJobQueue(crawlerResource)) {
			CustomCrawlerJob newJob = createJobAndUpdateState(crawlerResource);
			jobQueue.offer(newJob);
		}

	}

	protected void validateState() throws CustomCrawlerFatalException {
		if (globalCustomCrawlerConfig == null) {
			throw new CustomCrawlerFatalException("The configuration of " + this
					.getClass().getCanonicalName() + " is wrong", null);

		}
	}

	protected CustomCrawlerJob createJobAndUpdateState(CrawlerResource crawlerResource) {
		CustomCrawlerJob newJob = new CustomCrawlerJob();
		// Changes the level on the caller's resource object itself.
		addOneToLevel(crawlerResource);
		newJob.setCrawlerResource(crawlerResource);

		String newUrl = crawlerResource.getUrl().getEscapedURI();
		// Entries are removed only by resetScheduler, so a URL is queued at most once between
		// resets.
		urlsFoundOnStack.put(newUrl, newJob);
		return newJob;
	}

	protected void addOneToLevel(CrawlerResource crawlerResource) {
		crawlerResource.setSiteLevel(currentLevel + 1);
	}

	protected boolean isUrlLegalToInsertIntoJobQueue(CrawlerResource crawlerResource) {
		// Matching is on the escaped URI string, so differently escaped forms of one address count
		// as distinct.
		String newUrl = crawlerResource.getUrl().getEscapedURI();
		boolean isNotInVisitedSet = !visitedUrls
				.contains(newUrl);
		boolean isNotOnStack = !urlsFoundOnStack.containsKey(newUrl);

		return isNotInVisitedSet && isNotOnStack;
	}

	protected void isAboveFloodingTreshold() throws CustomCrawlerFatalException {
		int queueSize = getJobQueue().size();
		int visitedSize = getVisitedUrls().size();
		int totalAmount = queueSize + visitedSize;
		// Counts both queued and visited URLs. For example, a maximum of 1000 with 400 queued and
		// 600 visited throws.
		int configuredMaximum = globalCustomCrawlerConfig.getMaxJobQueueSize();
		boolean isCrawlerFlood = totalAmount >= configuredMaximum;

		// The job attached to the exception is the queue head and may be null.
		CustomCrawlerJob customCrawlerJob = getJobQueue().peek();
		if (isCrawlerFlood) {
			throw new CustomCrawlerFatalException("The queue size is above the " +
					"maximum " +
					"threshold: " + getGlobalCustomCrawlerConfig().getMaxJobQueueSize()
					+ " set in " +
					"the global configuration. Please fix either the configuration " +
					"or check that " +
					"there not any crawler traps. ", customCrawlerJob);
		}
	}

	/**
	 * Add the whole list of crawler resources to the queue.
	 * @param crawlerResources
	 * @throws CustomCrawlerException
	 */
	@Override
	public void addCrawlerResources(List<CrawlerResource> crawlerResources) throws CustomCrawlerException {
		// Stops at the first exception; resources added before it stay queued.
		for (CrawlerResource crawlerResource : crawlerResources) {
			addCrawlerResource(crawlerResource);
		}
	}

	/**
	 * Get a job from the queue.
	 * @return {@link no.altavia.ingentia.core.crawler.util.CustomCrawlerJob}
	 * @throws CustomCrawlerException
	 */
	@Override
	public CustomCrawlerJob getJob() throws CustomCrawlerException {
		// Does not block; returns null when the queue is empty.
		CustomCrawlerJob customCrawlerJob = jobQueue.poll();

		return returnNullOrUpdateScheduler(customCrawlerJob);
	}

	protected CustomCrawlerJob returnNullOrUpdateScheduler(CustomCrawlerJob currentJob) {
		if (currentJob == null) {
			return null;
		}

		CrawlerResource crawlerResource = currentJob.getCrawlerResource();
		// Children of this job will be placed one level deeper.
		currentLevel = crawlerResource
				.getSiteLevel();

		URI url = crawlerResource.getUrl();
		// A URL counts as visited once taken from the queue, before it is downloaded.
		getVisitedUrls().add(url.getEscapedURI());

		return currentJob;
	}

	/**
	 * Return the number of visits.
	 * @return the number of visits
	 */
	@Override
	public int numberOfVisits() {
		return visitedUrls.size();
	}

	/**
	 * Reset the scheduler to its initial state.
	 */
	@Override
	public void resetScheduler() {
		currentLevel = 0;

		jobQueue.clear();
		urlsFoundOnStack.clear();
		visitedUrls.clear();

	}

	/**
	 * Pause the current job.
	 * @param job to be executed
	 * @param reason for post process
	 */
	@Override
	public abstract void pauseJob(CustomCrawlerJob job, String reason);

	/**
	 * Stop the current job to be executed.
	 * @param job to be executed
	 * @param reason for post process
	 */
	@Override
	public abstract void stopJob(CustomCrawlerJob job, String reason);

	/**
	 * Set the scheduler queue. Used by the builder
	 * @param jobQueue
	 */
	public void setJobQueue(LinkedBlockingQueue<CustomCrawlerJob> jobQueue) {
		this.jobQueue = jobQueue;
	}

	/**
	 * Get the whole queue containing all jobs.
	 * @return the queue containing all jobs
	 */
	public LinkedBlockingQueue<CustomCrawlerJob> getJobQueue() {
		return jobQueue;
	}

	/**
	 * Set the visited urls, when processed by the builder
	 * @param visitedUrls
	 */
	public void setVisitedUrls(Set<String> visitedUrls) {
		this.visitedUrls = visitedUrls;
	}

	/**
	 * Get the visited urls.
	 * @return the visited urls
	 */
	public Set<String> getVisitedUrls() {
		return visitedUrls;
	}

	/**
	 * Set the global crawler config, used by builder.
	 * @param globalCustomCrawlerConfig
	 */
	public void setGlobalCustomCrawlerConfig(GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		this.globalCustomCrawlerConfig = globalCustomCrawlerConfig;
	}

	/**
	 * Return the global custom crawler config.
	 * @return the global custom crawler config
	 */
	public GlobalCustomCrawlerConfig getGlobalCustomCrawlerConfig() {
		return globalCustomCrawlerConfig;
	}
}
