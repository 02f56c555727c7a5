/*
 * Marks a crawler failure at ignore level, adding nothing to CustomCrawlerException but its type.
 * Each constructor forwards its message, job and cause unchanged, and all five base shapes are
 * present, so a job is optional.
 */
package no.altavia.ingentia.core.crawler.error;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Errors happen independent of facing the error with out without the knowing 
 * of the handling "person".
 */
public class CustomCrawlerIgnoreException extends CustomCrawlerException {

	/**
	 * A single static ExceptionThrower, built once from this class's Class object and shared by
	 * all callers.
	 */
	public static final ExceptionThrower<CustomCrawlerIgnoreException> et = ExceptionThrower.instance(CustomCrawlerIgnoreException.class);
	private static final long serialVersionUID = 1L;

	public CustomCrawlerIgnoreException(CustomCrawlerJob customCrawlerJob) {
		super(customCrawlerJob);
	}

	public CustomCrawlerIgnoreException(String message) {
		super(message);
	}

	public CustomCrawlerIgnoreException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message, customCrawlerJob);
	}

	public CustomCrawlerIgnoreException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, customCrawlerJob, t);
	}

	public CustomCrawlerIgnoreException(String message, Throwable t) {
		super(message, t);
	}
}
