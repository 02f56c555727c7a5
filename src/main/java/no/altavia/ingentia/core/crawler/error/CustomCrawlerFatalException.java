/*
 * Marks a crawler failure at fatal level, adding nothing to CustomCrawlerException but its type.
 * There is no constructor taking only a message and a cause, so a cause must always come with a
 * job.
 */
package no.altavia.ingentia.core.crawler.error;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Errors happen independent of facing the error with out without the knowing 
 * of the handling "person".
 */
public class CustomCrawlerFatalException extends CustomCrawlerException {

	/**
	 * A single static ExceptionThrower, built once from this class's Class object.
	 */
	public static final ExceptionThrower<CustomCrawlerFatalException> et = ExceptionThrower.instance(CustomCrawlerFatalException.class);
	private static final long serialVersionUID = 1L;

	public CustomCrawlerFatalException(CustomCrawlerJob customCrawlerJob) {
		super(customCrawlerJob);
	}

	public CustomCrawlerFatalException(String message) {
		super(message);
	}

	public CustomCrawlerFatalException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message, customCrawlerJob);
	}

	public CustomCrawlerFatalException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, customCrawlerJob, t);
	}
}
