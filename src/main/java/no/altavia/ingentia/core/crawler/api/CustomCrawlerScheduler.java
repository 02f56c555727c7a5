package no.altavia.ingentia.core.crawler.api;

import java.util.List;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Source of crawl jobs and sink for newly found resources. Fetching a job or adding resources may
 * fail with CustomCrawlerException.
 */
public interface CustomCrawlerScheduler {
	public CustomCrawlerJob getJob() throws CustomCrawlerException;
	
	public void addCrawlerResource(CrawlerResource crawlerResource) throws CustomCrawlerException;
	
	public void addCrawlerResources(List<CrawlerResource> crawlerResource) throws CustomCrawlerException;
	
	/**
	 * Stop and pause take the requesting user's id along with the job, and declare no checked
	 * exception.
	 */
	public void stopJob(CustomCrawlerJob job, String userId);
	
	public void pauseJob(CustomCrawlerJob job, String userId);
	
	public int numberOfVisits();
	
	/**
	 * Resets the scheduler
	 */
	public void resetScheduler();
	
	/**
	 * The scheduler needs to refresh jobs (crane behaviours) set to a crawling interval and crawl them in regular intervals
	 * This functions updates the recrawlingInterval and sets the status to 'on'
	 * @param behaviourId
	 * @param recrawlingInterval in milliseconds
	 */
	public void updateRecrawlingIntervalAndSetStatusToOn(String behaviourId, Long recrawlingInterval);
}
