/*
 * Orders crawl jobs in a priority queue by a numeric site level held on each resource, lowest
 * first. addJob sets the level before queueing: -1 for high-priority news resources, otherwise one
 * above currentLevel, or a level taken from the history when the last job was high priority.
 * getJob takes the lowest level, updates currentLevel from it unless it is -1, and appends the job
 * to a history deque that getLastJob reads. Because the level is fixed when a job is added, later
 * changes to currentLevel do not reorder jobs already queued.
 */
package no.altavia.ingentia.news.scheduler.internal;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.scheduler.PriorityJobContainer;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

public class PriorityJobContainerImpl implements PriorityJobContainer {

	/**
	 * Level of the last ordinary job returned by getJob; it starts at 0, so the first ordinary
	 * jobs get level 1.
	 */
	private int currentLevel = 0;
	private static final ExceptionThrower<IllegalArgumentException> exceptionThrower = ExceptionThrower.instance(IllegalArgumentException.class);
	
	/**
	 * Sorts by ascending site level, so -1 jobs come out before any level 0 or above;
	 * PriorityBlockingQueue defines no order among equal levels.
	 */
	public final static Comparator<CustomCrawlerJob> levelComparator = new Comparator<CustomCrawlerJob>() {
		
		@Override
		public int compare(CustomCrawlerJob o1, CustomCrawlerJob o2) {
			CrawlerResource crawlerResource1 = o1.getCrawlerResource();
			CrawlerResource crawlerResource2 = o2.getCrawlerResource();
			
			exceptionThrower.throwIfNull(crawlerResource1, "All jobs need to have a resource object to be used by the PriorityJobContainer");
			exceptionThrower.throwIfNull(crawlerResource2, "All jobs need to have a resource object to be used by the PriorityJobContainer");
			
			if (crawlerResource1.getSiteLevel() < crawlerResource2.getSiteLevel()) {
				return -1;
			} else if(crawlerResource1.getSiteLevel() > crawlerResource2.getSiteLevel()) {
				return 1;
			}
			
			return 0;
		}
		
		
	};
	/**
	 * Every job returned by getJob, oldest first; only resetContainer empties it.
	 */
	private BlockingDeque<CustomCrawlerJob> jobHistoryQueue = new LinkedBlockingDeque<CustomCrawlerJob>();
	
	/**
	 * 1000 is only the initial capacity; the queue grows as needed.
	 */
	private PriorityBlockingQueue<CustomCrawlerJob> highPriorityQueue = new PriorityBlockingQueue<CustomCrawlerJob>(1000, levelComparator);
	
	@Override
	public void addJobs(List<CustomCrawlerJob> jobs) {
		for (CustomCrawlerJob job : jobs) {
			addJob(job);
		}
	}

	@Override
	public void addJob(CustomCrawlerJob customCrawlerJob) {
		CrawlerResource crawlerResource = customCrawlerJob.getCrawlerResource();
		
		// Checked before the level is set, since both updateLevel and the comparator read the
		// resource.
		exceptionThrower.throwIfNull(crawlerResource, "All jobs need to have a resource object to be used by the PriorityJobContainer");
		
		updateLevel(crawlerResource);
		
		highPriorityQueue.offer(customCrawlerJob);
	}

	private void updateLevel(CrawlerResource crawlerResource) {
		if (crawlerResource instanceof NewsCrawlerResource) {
			NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource)crawlerResource;
			
			int newSiteLevel = createNewSiteLevel(newsCrawlerResource);
			newsCrawlerResource.setSiteLevel(newSiteLevel);
			
		} else {
			// Non-news resources always go one level past the current one.
			crawlerResource.setSiteLevel(currentLevel + 1);
		}
	}

	private int createNewSiteLevel(NewsCrawlerResource newsCrawlerResource) {
		if (newsCrawlerResource.isHighPriorityResource()) {
			return  -1;
		}
		
		boolean isLastJobHighPriority = isLastJobHighPriority();
		// After a high-priority job, looking two back skips that job itself, the newest history
		// entry, and reuses the level of the job before it.
		int newSiteLevel = isLastJobHighPriority ? getLevelFromHistory(2) :
												   currentLevel + 1;
		
		return newSiteLevel;
	}

	private int getLevelFromHistory(int jobsBackInTime) {
		synchronized (this) {
			// With too little history, the level falls back to 1.
			if (jobHistoryQueue.size() < jobsBackInTime) {
				return 1;
			}
			
			CustomCrawlerJob[] customCrawlerJobs = new CustomCrawlerJob[jobHistoryQueue.size()];
			// toArray copies the deque, so the walk below works on a fixed array.
			customCrawlerJobs = jobHistoryQueue.toArray(customCrawlerJobs);
			
			// For example, history levels [2, 3, -1] with jobsBackInTime 2 give index 1 and level
			// 3, while [1, -1, -1, -1] starts at index 2 and walks back to level 1.
			int timeIndex = customCrawlerJobs.length - jobsBackInTime;
			
			int level = -1;
			// Walks toward older jobs past any further -1 entries until a real level is found or
			// the array runs out.
			while( level == -1 && timeIndex >= 0) {
				
				CustomCrawlerJob historyJob = customCrawlerJobs[timeIndex];
				CrawlerResource crawlerResource = historyJob.getCrawlerResource();
				
				level = crawlerResource.getSiteLevel();
				
				timeIndex--;
			}
			
			// Only high-priority jobs in the history: default to level 1.
			return level == -1 ? 1 : level;
		}

	}
	
	private boolean isLastJobHighPriority() {
		CustomCrawlerJob lastJob = getLastJob();
		
		if (lastJob == null || lastJob.getCrawlerResource() == null) {
			return false;
		}
		CrawlerResource resource = lastJob.getCrawlerResource();
		
		// -1 marks a high-priority job, as set by createNewSiteLevel.
		if (resource.getSiteLevel() == -1) {
			return true;
		}
		return false;
	}

	@Override
	public CustomCrawlerJob getJob() {
		CustomCrawlerJob customCrawlerJob = highPriorityQueue.poll();
		
		if (customCrawlerJob == null) {
			return null;
		}
		
		int jobLevel = customCrawlerJob.getCrawlerResource().getSiteLevel();
		// High-priority jobs leave currentLevel unchanged, so ordinary levels keep counting on
		// from where they were.
		if (jobLevel != -1) {
			currentLevel = jobLevel;
		}
		
		// Recorded before returning so that getLastJob and getLevelFromHistory see this job.
		jobHistoryQueue.offerLast(customCrawlerJob);
		
		return customCrawlerJob;
	}

	@Override
	public CustomCrawlerJob getLastJob() {
		// Returns null when nothing has been handed out since creation or the last reset.
		return jobHistoryQueue.peekLast();
	}


	
	
	public PriorityBlockingQueue<CustomCrawlerJob> getHighPriorityQueue() {
		return highPriorityQueue;
	}

	public void setHighPriorityQueue(
			PriorityBlockingQueue<CustomCrawlerJob> highPriorityQueue) {
		this.highPriorityQueue = highPriorityQueue;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setJobHistoryQueue(BlockingDeque<CustomCrawlerJob> jobHistoryQueue) {
		this.jobHistoryQueue = jobHistoryQueue;
	}

	public BlockingDeque<CustomCrawlerJob> getJobHistoryQueue() {
		return jobHistoryQueue;
	}

	@Override
	public void resetContainer() {
		highPriorityQueue.clear();
		jobHistoryQueue.clear();
		// Back to 0, so new ordinary jobs start again at level 1.
		currentLevel = 0;		
	}

	@Override
	public int getTotalQueueSize() {
		
		// Includes the history, so jobs already returned by getJob are counted along with those
		// still waiting.
		int totalQueueSize = highPriorityQueue.size() + jobHistoryQueue.size();
		return totalQueueSize;
	}

	@Override
	public int getHighPriorityQueueSize() {
		return highPriorityQueue.size();
	}
}
