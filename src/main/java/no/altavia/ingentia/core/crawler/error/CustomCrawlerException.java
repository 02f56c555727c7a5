package no.altavia.ingentia.core.crawler.error;

import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * This exception will be thrown and handled by Custom Crawler in the way that it will try to never
 * stop the job before all tries has been made or the user tells it to stop.
 */
public class CustomCrawlerException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null when the exception is built with only a message, or a message and cause. It can be
	 * attached later through setCustomCrawlerJob.
	 */
	private CustomCrawlerJob customCrawlerJob;

	/**
	 * No message is passed, so getMessage returns null for exceptions built this way.
	 */
	public CustomCrawlerException(CustomCrawlerJob customCrawlerJob) {
		setCustomCrawlerJob(customCrawlerJob);
	}

	public CustomCrawlerException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message);
		setCustomCrawlerJob(customCrawlerJob);

	}

	public CustomCrawlerException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, t);
		setCustomCrawlerJob(customCrawlerJob);

	}

	public CustomCrawlerException(String message) {
		super(message);
	}

	public CustomCrawlerException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Mutable: the attached job can be replaced or cleared after construction.
	 */
	public void setCustomCrawlerJob(CustomCrawlerJob customCrawlerJob) {
		this.customCrawlerJob = customCrawlerJob;
	}

	public CustomCrawlerJob getCustomCrawlerJob() {
		return this.customCrawlerJob;
	}
}
