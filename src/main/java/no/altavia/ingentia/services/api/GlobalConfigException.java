package no.altavia.ingentia.services.api;

import no.altavia.commons.lang.ExceptionThrower;

/**
 * Checked exception declared by every IngentiaFastCrawlConfigurationService method.
 */
public class GlobalConfigException extends Exception {
	
	/**
	 * Instance of an object capable of creating
	 * and throwing instances of this class.
	 * 
	 */
	public static final ExceptionThrower<GlobalConfigException> et = 
		ExceptionThrower.instance(GlobalConfigException.class);
	
	private static final long serialVersionUID = 1L;

	public GlobalConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public GlobalConfigException(String message) {
		super(message);
	}

	public GlobalConfigException(Throwable cause) {
		super(cause);
	}

	/**
	 * Leaves message and cause null.
	 */
	public GlobalConfigException() {

	}

}
