package no.altavia.ingentia.core.crawler;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.ProxyConfiguration;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;
import no.altavia.ingentia.core.crawler.util.CrawlerJobStatistics;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.snitch.SnitchService;

import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base abstract class for the crawler where all data related to crawling will be filled into
 * the abstraction when specific implementation of the crawler is instantiated.
 *
 */
public abstract class CustomCrawler {

	/**
	 * Step of the delay loop; a stop signal is noticed within about 250 ms while waiting.
	 */
	private static final int WAIT_INTERVAL = 250;
	/**
	 * Used when the configuration gives no connect timeout; the value is in milliseconds.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 10000;

	private CustomCrawlerJob job = null;

	private HttpDownloader httpDownLoader = null;
	protected String currentResponse = null;

	private GlobalCustomCrawlerConfig customCrawlerConfig = null;

	/**
	 * Set by acquire() and read at the start of each loop pass. While true, the loop waits there,
	 * without counting a retry or running the hooks, until release().
	 */
	private volatile AtomicBoolean lock = new AtomicBoolean(false);
	/**
	 * Read by shouldCrawl() and by the delay wait. resetLocalParameters() replaces both flags with
	 * new instances at the end of run(), so a reference obtained from getStop() earlier no longer
	 * controls a later run.
	 */
	private volatile AtomicBoolean stop = new AtomicBoolean(false);

	private CustomCrawlerScheduler customCrawlerScheduler = null;

	private final transient Logger log = LoggerFactory.getLogger(
			this.getClass());
	private CustomCrawlerBehaviourExecutor customCrawlerBehaviourExecutor = null;
	private CustomCrawlerDataProxy customCrawlerDataProxy = null;

	private SnitchService snitchService;

	/**
	 * Logstash logger.
	 */
	private final Logger logstashLogger = LoggerFactory.getLogger("logstash");

	/**
	 * Get the current response from the last request.
	 *
	 * @return
	 */
	public String getCurrentResponse() {
		return currentResponse;
	}

	/**
	 * Set the current response.
	 *
	 * @param currentResponse
	 */
	public void setCurrentResponse(String currentResponse) {
		this.currentResponse = currentResponse;
	}

	/**
	 * Main point of entry for the crawler, where the crawling is executed in sequence.
	 * 
	 * @throws CustomCrawlerException
	 */
	public void run() throws CustomCrawlerException {
		// A failure in initCrawl is reported through the event hooks, and the loop still starts.
		try {
			log.info("/** Process initital procedures **\\");
			initCrawl();
		} catch (CustomCrawlerException e) {
			postProcessException(e);
		}

		int pageVisitsCount = 0;

		// Each pass runs preCrawl (retry count, proxy), preRequest, delay, download, postRequest.
		// The loop ends when job is null, stop is set or the job's site level exceeds the
		// configured depth. run() itself never assigns job.
		while (shouldCrawl()) {

			if (lock.get()) {
				waitForSpesificAmountOfMs(WAIT_INTERVAL);
				continue;
			}

			try {
				preCrawl();
			} catch (CustomCrawlerErrorException e) {
				postProcessException(e);
				continue;
			}

			try {
				preRequest();
			} catch (CustomCrawlerException e) {
				postProcessException(e);
				// preCrawl has already raised the retry count, so repeated failures here count
				// toward the retry limit.
				continue;
			}

			if (httpDownLoader != null && customCrawlerConfig != null) {

				boolean notLockedByExternalBehaviour = !lock.get();

				if (notLockedByExternalBehaviour) {

					// A maximum of zero turns the random delay off entirely.
					boolean notTheMaximumRequestLimitIsSetToZero = customCrawlerConfig
							.getMaximumRequestLimit() != 0;
					if (notTheMaximumRequestLimitIsSetToZero) {
						int wait = generateTimeWait();
						log.info(String.format("Setting request delay: %s ms", wait));
						job.getStatistis().setRequestDelay(wait);

						// True means the wait was ended by a stop or an interrupt. The pass then
						// ends without a download and without postRequest.
						boolean isInterrupted = waitForSpesificAmountOfMs(wait);
						if (isInterrupted) {
							// Continue the while loop
							continue;
						}
					}

					String uri = null;
					// A URIException here comes from reading the host for the progress log. Such a
					// URL is reported as fatal and the pass ends.
					try {

						uri = preprocessUriBeforeRequest(job.getCrawlerResource().getUrl().getEscapedURI());
						// The count rises only on a successful download. The line is logged
						// whenever the count is a multiple of 100, including 0, and again on every
						// pass while downloads keep failing at that count.
						writePageVisitLog(pageVisitsCount);

					} catch (URIException e) {
						CustomCrawlerFatalException exception = new CustomCrawlerFatalException("The url was not in the correct format. ", job, e);
						postProcessException(exception);
						continue;
					}

					RequestConfiguration requestConfiguration = addConfiguration();
					ResponseSummary summary = null;

					try {

						String logMessage = String.format("[SiteLevel:%d]Visiting %s", job.getCrawlerResource().getSiteLevel(), uri);							
						log.info(logMessage);
						long timer_start = System.currentTimeMillis();

						summary = httpDownLoader.get(uri, requestConfiguration, customCrawlerConfig
								.getFollowRedirectsUsingHttpStandard().booleanValue());

						job.getStatistis().setDownloadTime(System.currentTimeMillis() - timer_start);

						pageVisitsCount++;
					} catch (Exception e) {
						// Only a timeout carried as the cause is downgraded to an ignore event.
						// Other failures go through processException.
						if (e.getCause() instanceof SocketTimeoutException) {
							CustomCrawlerIgnoreException exception = new CustomCrawlerIgnoreException(
									"Download url timeout", job);
							processException(exception);
							continue;
						} else {
							processException(e);
							continue;
						}
					}

					// Kept for postRequest and subclasses. It is replaced only after a successful
					// download, so skipped passes see the previous body.
					currentResponse = summary.getBody();

				}

			} else {
				// The crawler is missing its required dependencies
				CustomCrawlerFatalException exception = new CustomCrawlerFatalException(
						"The crawler is not correctly configured, with the dependencies needed", job);
				postProcessException(exception);
				// A missing downloader or configuration ends the loop. stopCrawl still runs
				// afterwards.
				break;
			}

			try {
				postRequest();
			} catch (CustomCrawlerException e) {
				postProcessException(e);
				continue;
			}
		}

		try {
			// stopCrawl runs before the flags are reset. If it throws, resetLocalParameters is
			// skipped.
			stopCrawl();
			resetLocalParameters();
		} catch (CustomCrawlerException e) {
			postProcessException(e);
		}

	}

	/**
	 * Jobs whose URL points at the crawled-content service get no proxy and no request delay.
	 */
	private boolean isCrawlFromPageRepo() {
		return job.getCrawlerResource().getUrl().getEscapedURI().contains(":8097/ingentia-services-rest/rest/crawled-content");
	}

	/**
	 * Give the opportunity to preprocess every url before the request is triggered.
	 *
	 * @param uri
	 * @return
	 */
	protected String preprocessUriBeforeRequest(String uri) {
		// Turns an escaped percent sign back into "%" (an unescaped URI that was already escaped
		// holds "%2526" for "%26"), then rebuilds the URL as ASCII. Other escapes such as "%26" or
		// "%2F" stay as they are, and a raw "æ" becomes "%C3%A6". If parsing fails, the input is
		// returned unchanged and the statistics URL is not updated.
		try {
			String decodeUrl = uri.replace("%25", "%");
			URI url = new URI(decodeUrl);
			String resolvedURL = url.toASCIIString();
			job.getStatistis().setRequestUrl(resolvedURL);

			return resolvedURL;
		} catch (URISyntaxException | IllegalArgumentException e) {
			return uri;
		}
	}

	/**
	 * Sleeps in 250 ms steps until the counter passes wait. For example, 1000 ms gives five sleeps
	 * (counter 0, 250, 500, 750, 1000), about 1250 ms in total. Returns true on stop or interrupt.
	 */
	private boolean waitForSpesificAmountOfMs(int wait) {
		int waitInterval = WAIT_INTERVAL;
		int waitCounter = 0;

		while (waitCounter <= wait) {

			boolean isStopped = stop.get();
			if (isStopped) {
				return true;
			} else {
				try {
					Thread.sleep(waitInterval);
					waitCounter += waitInterval;
				} catch (InterruptedException e) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * Method will add the configuration to the request. A response encoding will be added to the configuration when requesting
	 * the Uri.
	 *
	 * @return
	 */
	protected RequestConfiguration addConfiguration() {
		RequestConfiguration requestConfiguration = new RequestConfiguration();
		requestConfiguration.setResponseEncoding(customCrawlerConfig.getGlobalInputEncoding());
		requestConfiguration.setConnectTimeout(getConnectTimeout());
		return requestConfiguration;
	}

	/**
	 * The configuration gives seconds, converted here to milliseconds; for example, 30 becomes
	 * 30000.
	 */
	private int getConnectTimeout() {
		int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		Integer connectTimeoutInSeconds = customCrawlerConfig.getConnectTimeoutInSeconds();

		if (connectTimeoutInSeconds != null) {
			connectTimeout = connectTimeoutInSeconds * 1000;
		}
		return connectTimeout;
	}

	/**
	 * Method will check if the thrown exception is the right format when triggering a post process of the action taken.
	 *
	 * @param e
	 * @throws CustomCrawlerException
	 */
	protected void processException(Exception e) throws CustomCrawlerException {

		// Unwraps at most one level of cause. In the last branch the cause's message is used when
		// there is a cause, else the exception's own.
		if (e instanceof CustomCrawlerException) {
			CustomCrawlerException customCrawlerException = (CustomCrawlerException) e;
			postProcessException(customCrawlerException);

		} else if (e.getCause() instanceof CustomCrawlerException) {
			CustomCrawlerException customCrawlerException =
					(CustomCrawlerException) e.getCause();
			postProcessException(customCrawlerException);
		} else {
			String detailedMessage = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			CustomCrawlerErrorException exception = new CustomCrawlerErrorException(String
					.format("An exception was triggered when requesting: %s", detailedMessage), job,
					e);
			postProcessException(exception);
		}

	}

	private void writePageVisitLog(int pageVisitsCount) throws URIException {

		if (pageVisitsCount % 100 == 0) {
			log.info("The crawler have visited " + pageVisitsCount + " on host " + getHost() + "");
		}

	}

	private String getHost() throws URIException {

		return getJob().getCrawlerResource().getUrl().getHost();
	}

	private boolean shouldCrawl() {
		boolean shouldCrawl = false;

		if (job != null) {
			shouldCrawl = true;
			if (getStop().get()) {
				log.info("The stop signal is issued to the crawler, and therefore stopped");
				return false;
			}

			CustomCrawlerJob customCrawlerJob = getJob();
			int currentLevel = customCrawlerJob.getCrawlerResource().getSiteLevel();

			// A job at exactly the configured level is still crawled; only deeper levels stop the
			// loop.
			if (currentLevel > getCustomCrawlerConfig().getSiteLevelsToCrawl()) {
				log.info("The maximum site level is reached. The crawler is configured to crawl " +
						" " + getCustomCrawlerConfig().getSiteLevelsToCrawl() + " and the current level hit is " +
						"" + currentLevel + " The crawler should stop");
				return false;
			}
		} else {
			log.info("There are no more jobs available in the scheduler, so the crawler aborts");
			return false;
		}

		return shouldCrawl;
	}

	private void resetLocalParameters() {
		stop = new AtomicBoolean(false);
		lock = new AtomicBoolean(false);
	}

	private void postProcessException(CustomCrawlerException customCrawlerException) throws CustomCrawlerException {
		// Each exception goes to exactly one hook by subtype. A plain CustomCrawlerException is
		// wrapped and rethrown, skipping the statistics log and setLastError.
		if (customCrawlerException instanceof CustomCrawlerErrorException) {
			CustomCrawlerErrorException exception = (CustomCrawlerErrorException) customCrawlerException;
			errorEvent(exception);

		} else if (customCrawlerException instanceof CustomCrawlerWarnException) {
			CustomCrawlerWarnException exception = (CustomCrawlerWarnException) customCrawlerException;
			warnEvent(exception);

		} else if (customCrawlerException instanceof CustomCrawlerFatalException) {
			CustomCrawlerFatalException exception = (CustomCrawlerFatalException) customCrawlerException;
			fatalEvent(exception);

		} else if (customCrawlerException instanceof CustomCrawlerIgnoreException) {
			CustomCrawlerIgnoreException exception = (CustomCrawlerIgnoreException) customCrawlerException;
			ignoreEvent(exception);
		} else {
			throw new CustomCrawlerException(
					"An unhandled exception occurred:", customCrawlerException.getCustomCrawlerJob(),
					customCrawlerException);
		}

		CustomCrawlerJob customCrawlerJob = customCrawlerException.getCustomCrawlerJob();
		// An exception without a job logs null statistics.
		CrawlerJobStatistics statistics = customCrawlerJob != null ? customCrawlerJob.getStatistis() : null;
		
		// Logstash
		logstashLogger.info("Job statistics: {}", statistics, customCrawlerException);
		
		if (customCrawlerJob != null) {
			customCrawlerJob.setLastError(customCrawlerException);
		}
	}

	/**
	 * Method will do certain check with the run through of the crawler, for
	 * example to validate the number of retries.
	 * 
	 * @throws CustomCrawlerErrorException
	 */
	protected void preCrawl() throws CustomCrawlerErrorException {
		// Every pass counts as a retry. With a maximum of 3, passes one to three proceed and the
		// fourth throws, with the last recorded error as cause. No proxy is chosen on the throwing
		// pass.
		int retry = job.getJobRetry();

		int maxRetries = getCustomCrawlerConfig().getMaximumJobRetries();

		if (retry >= maxRetries) {
			CustomCrawlerErrorException customCrawlerErrorException = new CustomCrawlerErrorException(
					"The source have exceeded the maximum amount of " + maxRetries + " retries", job);
					customCrawlerErrorException.initCause(job.getLastError());
					throw customCrawlerErrorException;
		} else {
			retry++;
			job.setJobRetry(retry);
		}

		setRandomProxyToDownloaderIfConfigured();
	}

	/**
	 * Method will select a random proxy from all proxies configured for one single resource
	 */
	protected void setRandomProxyToDownloaderIfConfigured() {
		// A proxy is drawn again on every pass, so consecutive requests for one resource may use
		// different proxies. With no proxies configured, the downloader keeps whatever proxy it
		// already had.
		List<ProxyConfiguration> proxies = job.getCrawlerResource().getProxies();

		boolean isPageRepoJob = isCrawlFromPageRepo();
		if (isPageRepoJob) {
			httpDownLoader.setProxy(null);
			return;
		}

		if (proxies != null && proxies.size() > 0) {
			Random randomizer = new Random();
			ProxyConfiguration proxyConfiguration = proxies.get(randomizer.nextInt(proxies.size()));
			httpDownLoader.setProxy(proxyConfiguration);
			log.info(String.format("Using proxy %s:%d for url: %s", proxyConfiguration.getUrl(),
					proxyConfiguration.getPort(), preprocessUriBeforeRequest(job.getCrawlerResource().getUrl().getEscapedURI())));
			job.getStatistis().setProxy(proxyConfiguration.getUrl());
		}

	}

	/**
	 * Calculate random wait time in miliseconds depending on min and max configuration parameters.
	 * 
	 * @return time in milis
	 */
	public int generateTimeWait() {
		if(isCrawlFromPageRepo()) {
			return 0;
		}
		
		int maximumreq = customCrawlerConfig.getMaximumRequestLimit();
		int minimumreq = customCrawlerConfig.getMinimumRequestLimit();
		Random rand = new Random();
		// Limits are whole seconds, both inclusive; the result is in milliseconds. For example,
		// min 2 and max 5 give 2000, 3000, 4000 or 5000. The maximum must not be below the
		// minimum, or nextInt rejects the bound.
		int wait = (rand.nextInt(maximumreq - minimumreq + 1) + minimumreq) * 1000;

		return wait;
	}

	/**
	 * Acquire the lock and pause the crawl procedure.
	 *
	 * @throws CustomCrawlerException
	 */
	public void acquire() throws CustomCrawlerException {
		// The loop waits at the start of its next pass until release().
		lock.set(true);
	}

	/**
	 * Release the lock and continue to crawl normally.
	 *
	 * @throws CustomCrawlerException
	 */
	public void release() throws CustomCrawlerException {
		lock.set(false);
	}

	/**
	 * Notify that the crawler should stop. The stop will happen at certain states when the matching actions are performed.
	 */
	public void stop() {
		log.info("A stop message is retrieved and received by the agent");
		stop.set(true);
	}

	/**
	 * Implementation of a pre request action, must be performed.
	 *
	 * @throws CustomCrawlerException
	 */
	public abstract void preRequest() throws CustomCrawlerException;

	/**
	 * Implementation of a post request action, must be performed.
	 *
	 * @throws CustomCrawlerException
	 */
	public abstract void postRequest() throws CustomCrawlerException;

	/**
	 * Implementation of an initial action that must be performed before crawling.
	 *
	 * @throws CustomCrawlerException
	 */
	public abstract void initCrawl() throws CustomCrawlerException;

	/**
	 * Implementation of a stop crawl action, must be performed.
	 *
	 * @throws CustomCrawlerException
	 */
	public abstract void stopCrawl() throws CustomCrawlerException;

	/**
	 * Implementation of the fatal event, must be performed.
	 *
	 * @param exception
	 * @throws CustomCrawlerException
	 */
	public abstract void fatalEvent(CustomCrawlerFatalException exception) throws CustomCrawlerException;

	/**
	 * Implementation of the warn event, must be performed.
	 *
	 * @param exception
	 * @throws CustomCrawlerException
	 */
	public abstract void warnEvent(CustomCrawlerWarnException exception) throws CustomCrawlerException;

	/**
	 * Implementation of the error event, must be performed.
	 *
	 * @param exception
	 * @throws CustomCrawlerException
	 */
	public abstract void errorEvent(CustomCrawlerErrorException exception) throws CustomCrawlerException;

	/**
	 * Implementation of the ignore event, must be performed.
	 *
	 * @param exception
	 * @throws CustomCrawlerException
	 */
	public abstract void ignoreEvent(CustomCrawlerIgnoreException exception) throws CustomCrawlerException;

	/**
	 * Set job.
	 *
	 * @param job
	 */
	public void setJob(CustomCrawlerJob job) {
		this.job = job;
	}

	/**
	 * Get the job.
	 *
	 * @return {@link CustomCrawlerJob}
	 */
	public CustomCrawlerJob getJob() {
		return job;
	}

	/**
	 * Set clientDownLoader.
	 *
	 * @param clientDownLoader
	 */
	public void setHttpDownLoader(HttpDownloader clientDownLoader) {
		this.httpDownLoader = clientDownLoader;
	}

	/**
	 * Get an instance of the HttpDownLoader.
	 *
	 * @return {@link no.altavia.commons.net.http.HttpDownloader}
	 */
	public HttpDownloader getHttpDownLoader() {
		return httpDownLoader;
	}

	/**
	 * Get an instance of the CustomCrawlerScheduler.
	 *
	 * @return {@link no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler}
	 */
	public CustomCrawlerScheduler getCustomCrawlerScheduler() {
		return customCrawlerScheduler;
	}

	/**
	 * Set the CustomCrawlerScheduler.
	 *
	 * @param customCrawlerScheduler
	 */
	public void setCustomCrawlerScheduler(CustomCrawlerScheduler customCrawlerScheduler) {
		this.customCrawlerScheduler = customCrawlerScheduler;
	}

	/**
	 * Get the CustomCrawlerConfig.
	 *
	 * @return {@link no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig}
	 */
	public GlobalCustomCrawlerConfig getCustomCrawlerConfig() {
		return customCrawlerConfig;
	}

	/**
	 * Set the CustomCrawlerConfig.
	 *
	 * @param customCrawlerConfig
	 */
	public void setCustomCrawlerConfig(GlobalCustomCrawlerConfig customCrawlerConfig) {
		this.customCrawlerConfig = customCrawlerConfig;
	}

	/**
	 * Set the CustomCrawlerBehaviourExecutor.
	 *
	 */
	public void setCustomCrawlerBehaviourExecutor(
			CustomCrawlerBehaviourExecutor customCrawlerBehaviourExecutor) {
		this.customCrawlerBehaviourExecutor = customCrawlerBehaviourExecutor;
	}

	/**
	 * Get the behaviour executor.
	 *
	 * @return the behaviour executor registered to the crawler
	 */
	public CustomCrawlerBehaviourExecutor getCustomCrawlerBehaviourExecutor() {
		return customCrawlerBehaviourExecutor;
	}

	/**
	 * Set the CustomCrawlerDataProxy.
	 *
	 */
	public void setCustomCrawlerDataProxy(CustomCrawlerDataProxy customCrawlerDataProxy) {
		this.customCrawlerDataProxy = customCrawlerDataProxy;
	}

	/**
	 * Get the custom crawler data proxy.
	 *
	 * @return the custom crawler data proxy implementation registed
	 */
	public CustomCrawlerDataProxy getCustomCrawlerDataProxy() {
		return customCrawlerDataProxy;
	}

	public AtomicBoolean getStop() {
		return stop;
	}

	public void setStop(AtomicBoolean stop) {
		this.stop = stop;
	}

	public SnitchService getSnitchService() {
		return snitchService;
	}

	public void setSnitchService(SnitchService snitchService) {
		this.snitchService = snitchService;
	}

}
