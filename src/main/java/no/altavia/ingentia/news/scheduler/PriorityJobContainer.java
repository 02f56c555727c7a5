package no.altavia.ingentia.news.scheduler;

import java.util.List;

import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Container scheduling the jobs which is associated with a news crawler resource.
 * 
 * The container supports internally two queues one which holds subsources marked as high priority and one which holds all sources.
 */
public interface PriorityJobContainer {
	/**
	 * Fields in an interface are implicitly public static final, so every implementation and
	 * caller shares these values.
	 */
	int HIGH_PRIORITY_LEVEL = -1;
	int DEFAULT_LEVEL_IF_ONLY_HIGH_PRI_SOURCES = 1;
	/**
	 * Starting capacity only, not an upper bound; the limit on queued jobs is enforced by the
	 * scheduler against the global config.
	 */
	int INITIAL_CAPASITY = 1000;

	/**
	 * Adds all the jobs to the priority queues.
	 * 
	 * @param jobList
	 */
	void addJobs(List<CustomCrawlerJob> jobList);
	
	/**
	 * Adds one job to the priority queues.
	 * 
	 * @param customCrawlerJob
	 */
	void addJob(CustomCrawlerJob customCrawlerJob);
	
	/**
	 * Gets the next job from the container, high priority jobs first.
	 */
	CustomCrawlerJob getJob();
	
	/**
	 * Gets the last job which was return from the container.
	 */
	CustomCrawlerJob  getLastJob();
	
	/**
	 * Resets the container.
	 * 
	 * That is removes all items from the queue.
	 */
	void resetContainer();

	/**
	 * Returns the total queue size.
	 */
	int getTotalQueueSize();

	/**
	 * Returns the high priority queue size.
	 */
	int getHighPriorityQueueSize();
}
