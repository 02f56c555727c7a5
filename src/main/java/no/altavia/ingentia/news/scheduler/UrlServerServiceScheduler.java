package no.altavia.ingentia.news.scheduler;

import java.rmi.RemoteException;
import java.util.List;

import no.altavia.commons.aop.RetryAspect;
import no.altavia.commons.aop.annotation.Retry;
import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.NotFoundException;
import no.altavia.ingentia.core.crawler.CustomCrawlerAbstractScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.news.scheduler.internal.NewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.scheduler.internal.PriorityJobContainerImpl;
import no.altavia.ingentia.news.scheduler.internal.UrlServerServiceSchedulerSeeder;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaConfigurationException;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;
import no.altavia.ws.da.SourceInfoService;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.SourceTarget;
import no.altavia.ws.urlserver.UrlServerException;
import no.altavia.ws.urlserver.UrlServerService;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.lang.StringUtils;
import org.hibernate.shards.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

/**
 * Scheduler which gets its jobs from the {@link UrlServerService} and keeps
 * the news crawler jobs in a {@link PriorityJobContainer}.
 */
public class UrlServerServiceScheduler extends CustomCrawlerAbstractScheduler {

	private static final int DEFAULT_NUMBER_OF_VISITS_BEFORE_PING = 50;

	private final Logger log = LoggerFactory.getLogger(getClass());

	private UrlServerService urlServerService = null;
	
	private SourceInfoService sourceInfoService = null;

	private IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp = null;
	
	private IngentiaSeedServiceEp ingentiaSeedServiceEp;

	/**
	 * The current {@link Job} object which is being crawled used and returned
	 * by the agent service.
	 * 
	 */
	private Job currentJob = null;
	
	private CustomCrawlerJob currentCustomCrawlerJob=null;

	private CustomCrawlerJob lastCustomCrawlerJob=null;

	/**
	 * Checksum to set on the current job when it is reported complete.
	 */
	private String currentJobUpdatedChecksum = null;
	
	private NewsCrawlerResourceBuilder newsCrawlerResourceBuilder = null;
	
	private PriorityJobContainer priorityJobContainer = new PriorityJobContainerImpl();

	private int numberOfVisits = 0;


	private boolean isFastCrawl = false;



	/**
	 *	Adds the jobs associated with the crawler resource to the scheduler.
	 *
	 *	If the crawler is just a {@link CrawlerResource} then the element is added to the super scheduler otherwise
	 *	it is handled here.
	 *
	 *	@throws a CustomCrawlerFatalException is the job queue has reached the maximum configurable thresholds.
	 */
	public void addCrawlerResource(CrawlerResource crawlerResource)
	throws CustomCrawlerException {
		validateState();
		// News resources go into the priority container and all others go to the inherited queue.
		// Only the container is counted by getTotalSizeOfQueue and the flood check.
		if (crawlerResource instanceof NewsCrawlerResource) {
			addNewsCrawlerResource(crawlerResource);
		} else {
			super.addCrawlerResource(crawlerResource);
		}
	}

	/**
	 * Checks if the total size of the container is above the configured threshold.
	 */
	@Override
	protected void isAboveFloodingTreshold() throws CustomCrawlerFatalException {
		int totalAmount = getTotalSizeOfQueue();
		//TODO: Use validators to validate the global config exists before it is tested. -
		int maxJobQueueSize =  getGlobalCustomCrawlerConfig().getMaxJobQueueSize();
		// Uses >= so the container never grows past the maximum: with a maximum of 1000 and 1000
		// jobs queued, the next add throws before anything is inserted.
		boolean isCrawlerFlood = totalAmount >= maxJobQueueSize;
		// Peeked from the inherited queue, not the container, only to attach a job to the
		// exception; it may be null.
		CustomCrawlerJob customCrawlerJob = getJobQueue().peek();
		if (isCrawlerFlood) {
			

			throw new CustomCrawlerFatalException(String.format("The queue size is above the maximum threshold: %s set in the global configuration. Please fix either the configuration or check that there not any crawler traps. ", maxJobQueueSize) , customCrawlerJob);
		}
	}

	/**
	 * This method adds the NewsCrawlerResource to the job queue of the scheduler.
	 * @param crawlerResource
	 * @throws CustomCrawlerFatalException If the crawler cannot handle more jobs.
	 */
	private void addNewsCrawlerResource(CrawlerResource crawlerResource)
			throws CustomCrawlerException {
		// Runs before the job is created, so a rejected resource leaves the container untouched.
		isAboveFloodingTreshold();
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;
		if (isUrlLegalToInsertIntoJobQueue(newsCrawlerResource) ) {		
			CustomCrawlerJob customCrawlerJob = createJobAndUpdateState(newsCrawlerResource);
			priorityJobContainer.addJob(customCrawlerJob);
		}
	}
	
	@Override
	protected boolean isUrlLegalToInsertIntoJobQueue(CrawlerResource crawlerResource){
		return super.isUrlLegalToInsertIntoJobQueue(crawlerResource);
	}

	/**
	 *	This method returns the first job from priority job container.
	 *	If all jobs in the job-queue is already returned. <code>null</code> is returned.
	 *
	 *
	 *	@see CustomCrawlerAbstractScheduler#getJob()
	 */
	public CustomCrawlerJob getJob() throws CustomCrawlerException {
		// This must be set before the state is updated.
		lastCustomCrawlerJob = currentCustomCrawlerJob;
	
		
		// reportJobComplete reads its error from lastCustomCrawlerJob, which was captured above
		// before this call replaces the current job.
		CustomCrawlerJob newCustomCrawlerJob = priorityJobContainer.getJob();
		currentCustomCrawlerJob = newCustomCrawlerJob;
		currentCustomCrawlerJob = returnNullOrUpdateScheduler(currentCustomCrawlerJob);

		// Each job handed out carries the checksum of the server job being crawled.
		if (currentJob != null && currentCustomCrawlerJob != null) {
			String checksum = currentJob.getChecksum();
			currentCustomCrawlerJob.setOldChecksum(checksum);
		}

		// Only returned jobs are counted, so an empty container does not move the ping interval or
		// the visited index.
		numberOfVisits = currentCustomCrawlerJob == null ? numberOfVisits : numberOfVisits + 1;

		if (currentCustomCrawlerJob != null) {
			int totalAmount = getTotalSizeOfQueue();
			logTheTotalAmountForHost(totalAmount, currentCustomCrawlerJob);
		}

		populateJobStatistics(currentCustomCrawlerJob);
		return currentCustomCrawlerJob;
	}

	private void populateJobStatistics(CustomCrawlerJob crawlerJob) {
		if(crawlerJob != null) {
			try {
				crawlerJob.getStatistis().setHost(crawlerJob.getCrawlerResource().getUrl().getHost());
			} catch (URIException e) {
				// the host is left unset
			}
			// numberOfVisits already includes this job, so the first job after a reset gets index
			// 1.
			crawlerJob.getStatistis().setVisitedIndex(numberOfVisits);
			crawlerJob.getStatistis().setSiteLevel(crawlerJob.getCrawlerResource().getSiteLevel());

			CrawlerResource crawlerResource = crawlerJob.getCrawlerResource();
			// Source ids exist only on news resources; other resources get host, index and site
			// level only.
			if (crawlerResource instanceof NewsCrawlerResource) {
				NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;

				crawlerJob.getStatistis().setSubsourceId(newsCrawlerResource.getSubSource().getSubsourceid());
				crawlerJob.getStatistis().setSourceId(newsCrawlerResource.getMainSource().getSourceid());
				crawlerJob.getStatistis().setSourceName(newsCrawlerResource.getMainSource().getName());

			}
		}
	}

	/**
	 * Counts only the priority container, not the inherited job queue.
	 */
	protected int getTotalSizeOfQueue() {
		int totalAmount = priorityJobContainer.getTotalQueueSize();
		return totalAmount;
	}

	/**
	 * Log the container size for the given host
	 * 
	 * @param totalAmount
	 * @param customCrawlerJob
	 */
	protected void logTheTotalAmountForHost(int totalAmount,
			CustomCrawlerJob customCrawlerJob) {
		URI url = customCrawlerJob.getCrawlerResource().getUrl();
		// Stays null when the host cannot be read, and the log line then shows "null".
		String host = null;
		try {
			host = url.getHost();
		} catch (URIException e) {
		}
		log.info(String.format("The amount of urls in the queue is: %s for host:%s", totalAmount, host));
	}

	public void pauseJob(CustomCrawlerJob customCrawlerJob, String message) {
		throw new UnsupportedOperationException("Not supported ");
	}

	/**
	 * Reports the message as an error for the current job and resets the scheduler.
	 * 
	 * @param customCrawlerJob
	 * 			the job which is stopped
	 * @param message
	 * 			The message to report
	 */
	public void stopJob(CustomCrawlerJob customCrawlerJob, String message) {
		log.info("All scheduler parameters are cleared.");

		// Without a server job the message is only logged. reportErrorForJob also resets in its
		// finally block, so the scheduler is cleared even if reporting throws.
		if (currentJob != null) {
			reportErrorForJob(currentJob, message);
		} else {

			log.error("The following message was not sent to the urlServer."
					+ message
					+ " You need to ensure that the source is shut off manually: ");
		}
		resetScheduler();
	}

	/** Clears all current state in the scheduler.
	 */
	@Override
	public void resetScheduler() {
		// Clears the visit counter and the container before the inherited state.
		numberOfVisits = 0;
		getPriorityJobContainer().resetContainer();
		super.resetScheduler();
	}

	/**
	 * Delegates to the urlServerService that the job was completed
	 *
	 * @see UrlServerService#completed(Job)
	 *
	 */
	public void reportJobComplete() {
		try {
			
			if (currentJob != null) {
				updateJobWithHarvest(currentJob);
				// A blank checksum leaves the server job's checksum as it was. Set before the job goes
				// back to the server, so the server stores the new checksum.
				if(StringUtils.isNotBlank(currentJobUpdatedChecksum)){
	
					currentJob.setChecksum(currentJobUpdatedChecksum);
	
					currentCustomCrawlerJob = null;
					currentJobUpdatedChecksum = null;
				}
				// This is the cause of the last job's error, not the error itself, so a wrapped
				// NotFoundException is what triggers the error report.
				Throwable customCrawlerException = getLastJobExceptionIfExists();
				if (customCrawlerException instanceof NotFoundException) {

					try {
						// lastCustomCrawlerJob is non-null here, because the exception could only
						// come from it.
						log.info("Video not found, disable it to prevent recrawl, url is: " + lastCustomCrawlerJob.getCrawlerResource().getUrl().getURI());
					} catch (URIException e) {
						e.printStackTrace();
					}

					// Reported as an error instead of completed so the server stops recrawling the
					// missing resource.
					urlServerService.error(customCrawlerException.getMessage(), currentJob);
				} else {
					urlServerService.completed(currentJob);
				}
	
				log.debug( String  //
						.format("Finished processing job: %s", currentJob.getName())); //
	
				// Runs only after the server call succeeded. A failure from the config service
				// lands in the catch below and is only logged.
				updateFastCrawlIfFullCrawl(currentJob);
			}
			//TODO: Print an error message if the currentjob is null. Invalid state when this happens.
		}
		catch(Exception e){
	
			// The subsource id is taken from the first target, or -1 from a placeholder when there
			// are no targets. It is used only in the log message.
			List<SourceTarget> targets = currentJob.getTargets();
			if(targets == null || targets.isEmpty()){
				targets = Lists.newArrayList(createDummySourceTarget());
			}
			
			int subsourceid = targets.get(0).getSubsourceId();
			
			log.error("The following job with subsourceid " + subsourceid + 
					"was not reported complete. The status must be " + 
					"set manually");
		}
		finally{
			// The scheduler is cleared whether reporting succeeded or failed.
			resetScheduler();
		}
	}
	private SourceTarget createDummySourceTarget() {
		SourceTarget sourceTarget = new SourceTarget();
		sourceTarget.setSubsourceId(-1);
		return sourceTarget;
	}

	private Throwable getLastJobExceptionIfExists() {
		Throwable customCrawlerException = null;
		if(lastCustomCrawlerJob != null) {
			Exception lastError = null;
			lastError = lastCustomCrawlerJob.getLastError();
			if (lastError != null) {
				customCrawlerException = lastError.getCause();
			}
		}
		return customCrawlerException;
	}

	/**
	 * Reports a full crawl of the job's mainsource when the scheduler is not
	 * fast crawling and the global config supports fast crawls.
	 *
	 * @param currentJob
	 */
	private void updateFastCrawlIfFullCrawl(Job currentJob) {

		// A full crawl is reported only when not fast crawling and the global config supports fast
		// crawls.
		if(isFastCrawl || !(getGlobalCustomCrawlerConfig() instanceof FastCrawlSupportedGlobalConfig)) {
			return;
		}

		Integer integer = new Integer(currentJob.getMainsourceId());
		try {

			ingentiaConfigurationServiceEp.reportFullCrawl( integer.longValue() );
		} catch (IngentiaConfigurationException e) {
			// Wrapped unchecked. In reportJobComplete it is caught by the general handler.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private void updateJobWithHarvest(Job currentJob) {
		// Jobs that are not harvest jobs are left untouched.
		if(!currentJob.isHarvest()){
			return;
		}

		if(currentJob.isHarvest()){
		
			int jobsInQueue = priorityJobContainer.getHighPriorityQueueSize();
			
			int maximumSiteLevels = getGlobalCustomCrawlerConfig().getSiteLevelsToCrawl();
			
			int levelsVisited = currentLevel;
			
			// The harvest flag stays on only when no high priority jobs remain or the configured
			// site depth was reached; otherwise it is cleared.
			if(jobsInQueue == 0 || levelsVisited >= maximumSiteLevels){
				currentJob.setHarvest(true);
			}
			else{
				currentJob.setHarvest(false);
			}
		}
	}

	/**
	 * Any RuntimeException thrown during seeding makes the annotation retry the call, up to 10
	 * times.
	 */
	@Retry(delay = 200000, numberOfTimes = 10, onExceptions = { RuntimeException.class })
	public void seedScheduler(String agentService) {
		//TODO: could just set the state and eventuelly issue the whole scheduling in a scheduler method called setSchedulStateOnNoneWorkingCrawledUrl
		//or something like that
		log.info("Seeder trying to seed with the agent service \"" + agentService + "\"");

		// All collaborators must be set before seeding. A fresh seeder is built on every attempt,
		// so retries start clean.
		Validators.is.notNull(urlServerService, UrlServerService.class);
		Validators.is.notNull(sourceInfoService, SourceInfoService.class);
		Validators.is.notNull(newsCrawlerResourceBuilder, NewsCrawlerResourceBuilder.class);
		Validators.is.notNull(ingentiaConfigurationServiceEp, IngentiaConfigurationServiceEp.class);
		Validators.is.notNull(getIngentiaSeedServiceEp(), IngentiaSeedServiceEp.class);
	
		UrlServerServiceSchedulerSeeder seeder = new UrlServerServiceSchedulerSeeder(
				urlServerService, sourceInfoService,
				newsCrawlerResourceBuilder, ingentiaConfigurationServiceEp, getIngentiaSeedServiceEp());
		// The seeder is created here, not by Spring, so the Retry aspect is applied to it directly.
		AspectJProxyFactory retryingSeeder = new AspectJProxyFactory(seeder);
		retryingSeeder.setProxyTargetClass(true);
		retryingSeeder.addAspect(RetryAspect.class);
		seeder = retryingSeeder.getProxy();
		seeder.seedScheduler(this,  agentService);
	}

	/**
	 * A ping is telling the UrlServerService that the job which is 
	 * currently processing is still being worked on.
	 */
	public void reportPingToUrlService() {
		// Pings on every 50th visit: at 50, 100 and so on. It also pings at 0, for example right
		// after a reset, because 0 % 50 is 0.
		boolean timeToSetPing = numberOfVisits % DEFAULT_NUMBER_OF_VISITS_BEFORE_PING == 0;

		if (timeToSetPing) {
			// currentJob may be null here, so the log argument guards against it.
			log.info("Ping is issued for mainsource {}",
					currentJob != null ? Integer.valueOf(currentJob.getMainsourceId()) : null);

			try {
				// A failed ping is only logged and never stops the crawl.
				urlServerService.ping(currentJob);
			} catch (RemoteException e) {
				log.error(
						String.format(
								"Failed to send a ping to the urlservice on mainsource %s",
								currentJob != null ? Integer.valueOf(currentJob.getMainsourceId()) : null), e);
			} catch (UrlServerException e) {
				log.error(
						String.format(
								"Failed to send a ping to the urlservice on mainsource %s",
								currentJob != null ? Integer.valueOf(currentJob.getMainsourceId()) : null), e);
			}
		}
	}

	/**
	 * Marks the url as visited.
	 *
	 * @param url
	 */
	public void addJobToVisitedStack(String url) {
		getVisitedUrls().add(url);
	}

	/**
	 * Reports the message as an error for the current job.
	 *
	 * @param message
	 */
	public void reportErrorCurrentJob(String message) {
		reportErrorForJob(currentJob, message);
	}

	private void reportErrorForJob(Job job, String message) {
		try {
			urlServerService.error(message, job);
		} catch (RemoteException e1) {
			// Server failures become unchecked exceptions carrying the reported message. The
			// finally block still resets the scheduler.
			throw new RuntimeException(message, e1);
		} catch (UrlServerException e1) {
			throw new RuntimeException(message, e1);
		} finally{
			resetScheduler();
		}
	}

	public int numberOfVisits() {
		return numberOfVisits;
	}

	/**
	 * Updates a recrawling interval for a given Url and sets the status code to
	 * on.
	 *
	 * @param uri
	 *            the url.
	 * @param recrawlingInterval
	 *            the recrawling interval for the url.
	 */
	public void updateRecrawlingIntervalAndSetStatusToOn(String uri,
			Long recrawlingInterval) {
		// Exceptions from the server are not caught here and propagate to the caller.
		urlServerService
				.updateRecrawlingIntervalByUri(uri, recrawlingInterval);
	}

	/**
	 * Sets the current job to be processed.
	 *
	 * @param job
	 */
	public void setCurrentJob(Job job) {
		this.currentJob = job;
	}

	public void setSourceInfoService(SourceInfoService sourceInfoService) {
		this.sourceInfoService = sourceInfoService;
	}


	public PriorityJobContainer getPriorityJobContainer() {
		return priorityJobContainer;
	}



	/* ********************************************************************
	 *  Setters and Getters
	 ****************************************************************** */
	public void setNewsCrawlerResourceBuilder(
			NewsCrawlerResourceBuilder newsCrawlerResourceBuilder) {
		this.newsCrawlerResourceBuilder = newsCrawlerResourceBuilder;
	}

	public NewsCrawlerResourceBuilder getNewsCrawlerResourceBuilder() {
		return newsCrawlerResourceBuilder;
	}

	public void setIngentiaConfigurationServiceEp(
			IngentiaConfigurationServiceEp ingentiaConfigurationService) {
		this.ingentiaConfigurationServiceEp = ingentiaConfigurationService;
	}

	public IngentiaConfigurationServiceEp getIngentiaConfigurationServiceEp() {
		return ingentiaConfigurationServiceEp;
	}

	public void setFastCrawl(boolean isFastCrawl) {
		this.isFastCrawl = isFastCrawl;
	}

	public boolean isFastCrawl() {
		return isFastCrawl;
	}

	public void setIngentiaSeedServiceEp(
			IngentiaSeedServiceEp ingentiaSeedServiceEp) {
		this.ingentiaSeedServiceEp = ingentiaSeedServiceEp;
	}

	public IngentiaSeedServiceEp getIngentiaSeedServiceEp() {
		return ingentiaSeedServiceEp;
	}

	public void setPriorityJobContainer(PriorityJobContainer priorityJobContainer) {
		// Replaces the container as it is. Jobs queued in the previous container are not carried
		// over.
		this.priorityJobContainer = priorityJobContainer;
	}

	public CustomCrawlerJob getCurrentCustomCrawlerJob() {
		return currentCustomCrawlerJob;
	}

	public void setCurrentCustomCrawlerJob(CustomCrawlerJob currentCustomCrawlerJob) {
		this.currentCustomCrawlerJob = currentCustomCrawlerJob;
	}

	public Job getCurrentJob() {
		return currentJob;
	}

	public String getCurrentJobUpdatedChecksum() {
		return currentJobUpdatedChecksum;
	}

	public void setCurrentJobUpdatedChecksum(String currentJobUpdatedChecksum) {
		this.currentJobUpdatedChecksum = currentJobUpdatedChecksum;
	}

	public UrlServerService getUrlServerService() {
		return urlServerService;
	}

	public void setUrlServerService(UrlServerService urlServerService) {
		this.urlServerService = urlServerService;
	}

	public CustomCrawlerJob getLastCustomCrawlerJob() {
		return lastCustomCrawlerJob;
	}
	public void setLastCustomCrawlerJob(CustomCrawlerJob lastCustomCrawlerJob) {
		this.lastCustomCrawlerJob = lastCustomCrawlerJob;
	}




}
