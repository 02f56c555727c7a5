/*
 * Checked exception that the configuration web service declares on its fast crawler level update,
 * full crawl report, fast crawl check and enable or disable operations; each constructor forwards
 * to the matching one in Exception.
 */
package no.altavia.ingentia.services.api;

import no.altavia.commons.lang.ExceptionThrower;

public class IngentiaConfigurationException extends Exception {

	/**
	 * Instance of an object capable of creating
	 * and throwing instances of this class.
	 * 
	 */
	public static final ExceptionThrower<IngentiaConfigurationException> et = 
		ExceptionThrower.instance(IngentiaConfigurationException.class);
	
	private static final long serialVersionUID = 1L;

	public IngentiaConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public IngentiaConfigurationException(String message) {
		super(message);
	}

	public IngentiaConfigurationException(Throwable cause) {
		super(cause);
	}

	/**
	 * The empty body still calls the no-argument constructor of Exception implicitly, so message
	 * and cause stay null.
	 */
	public IngentiaConfigurationException() {

	}

}
