/*
 * Marks a crawler failure at error level as one of the severity subclasses of
 * CustomCrawlerException. Each constructor only passes its message, job and cause up to the base
 * class, so the type alone carries the severity. All five base constructor shapes are offered, so
 * the job may be left unset.
 */
package no.altavia.ingentia.core.crawler.error;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Errors happen independent of facing the error with out without the knowing 
 * of the handling "person".
 */
public class CustomCrawlerErrorException extends CustomCrawlerException {

	/**
	 * A single static ExceptionThrower, built once from this class's Class object and shared by
	 * all callers.
	 */
	public static final ExceptionThrower<CustomCrawlerErrorException> et = ExceptionThrower.instance(CustomCrawlerErrorException.class);
	private static final long serialVersionUID = 1L;

	public CustomCrawlerErrorException(CustomCrawlerJob customCrawlerJob) {
		super(customCrawlerJob);
	}

	public CustomCrawlerErrorException(String message) {
		super(message);
	}

	public CustomCrawlerErrorException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message, customCrawlerJob);
	}

	public CustomCrawlerErrorException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, customCrawlerJob, t);
	}

	public CustomCrawlerErrorException(String message, Throwable t) {
		super(message, t);
	}
}
