/*
 * Signals a failure while handing data on through CustomCrawlerDataProxy.sendData. As a
 * CustomCrawlerException subtype it can carry the job whose data failed, and a catch on the base
 * type also catches it.
 */
package no.altavia.ingentia.core.crawler.error;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

public class DataProxyException extends CustomCrawlerException {

	private static final long serialVersionUID = 1280088585746947835L;
	/**
	 * A static ExceptionThrower built from this class's Class object, shared by all callers.
	 */
	public static ExceptionThrower<DataProxyException> et = ExceptionThrower.instance(DataProxyException.class);
	
	public DataProxyException(CustomCrawlerJob customCrawlerJob) {
		super(customCrawlerJob);
	}

	public DataProxyException(String message, CustomCrawlerJob customCrawlerJob, Throwable t) {
		super(message, customCrawlerJob, t);
	}

	public DataProxyException(String message, CustomCrawlerJob customCrawlerJob) {
		super(message, customCrawlerJob);
	}

	public DataProxyException(String message, Throwable t) {
		super(message, t);
	}

	public DataProxyException(String message) {
		super(message);
	}

}
