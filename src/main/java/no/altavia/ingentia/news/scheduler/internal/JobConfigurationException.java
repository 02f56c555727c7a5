/*
 * A SchedulerException for job configuration problems. Every constructor hands its arguments,
 * including any CustomCrawlerJob, straight to the superclass. The separate Job field is set by no
 * constructor, so it stays null until setJob is called.
 */
package no.altavia.ingentia.news.scheduler.internal;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ws.urlserver.Job;

public class JobConfigurationException extends SchedulerException {

	private static final long serialVersionUID = -906767911657514053L;

	/**
	 * Thrower bound to this exception type, in the same way SchedulerException.et is used by the
	 * builders.
	 */
	public static final ExceptionThrower<JobConfigurationException> et = ExceptionThrower.instance(JobConfigurationException.class);
	
	private Job job;

    public JobConfigurationException(CustomCrawlerJob job) {
        super(job);
    }

    public JobConfigurationException(String message, CustomCrawlerJob job, Throwable throwable) {
        super(message, job, throwable);
    }

    public JobConfigurationException(String message, CustomCrawlerJob job) {
        super(message, job);
    }

    public JobConfigurationException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public JobConfigurationException(String message) {
        super(message);
    }

	public Job getJob() {
		return job;
	}

	public void setJob(Job job) {
		this.job = job;
	}
	
}
