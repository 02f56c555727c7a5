/*
 * Specialises CustomCrawlerException with all five of its constructor shapes. It can carry a
 * message, the affected job, a cause, or the shown combinations, and a catch on the base type also
 * catches it.
 */
package no.altavia.ingentia.core.crawler.error;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

public class SchedulerException extends CustomCrawlerException {

	/**
	 * A single static ExceptionThrower, built once from this class's Class object.
	 */
	public static final ExceptionThrower<SchedulerException> et = ExceptionThrower.instance(SchedulerException.class);
	private static final long serialVersionUID = -3152110199044476812L;

	public SchedulerException(CustomCrawlerJob customCrawlerJob) {
		super(customCrawlerJob);
	}

	public SchedulerException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, customCrawlerJob, t);
	}

	public SchedulerException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message, customCrawlerJob);
	}

	public SchedulerException(String message, Throwable t) {
		super(message, t);
	}

	public SchedulerException(String message) {
		super(message);
	}

}
