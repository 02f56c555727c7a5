/*
 * Marks a crawler failure at warn level, adding nothing to CustomCrawlerException but its type. It
 * has no message-only constructor, so a message must come with a job or a cause.
 */
package no.altavia.ingentia.core.crawler.error;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Errors happen independent of facing the error with out without the knowing 
 * of the handling "person".
 */
public class CustomCrawlerWarnException extends CustomCrawlerException {

	/**
	 * A single static ExceptionThrower, built once from this class's Class object.
	 */
	public static final ExceptionThrower<CustomCrawlerWarnException> et = ExceptionThrower.instance(CustomCrawlerWarnException.class);
	private static final long serialVersionUID = 1L;

	public CustomCrawlerWarnException(CustomCrawlerJob customCrawlerJob) {
		super(customCrawlerJob);
	}

	public CustomCrawlerWarnException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message, customCrawlerJob);
	}

	public CustomCrawlerWarnException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, customCrawlerJob, t);
	}

	public CustomCrawlerWarnException(String message, Throwable t) {
		super(message, t);
	}
}
