/*
 * Unchecked exception for application properties errors; its four constructors pass message and
 * cause to RuntimeException.
 */
package no.altavia.commons.core.configuration;

public class ApplicationPropertiesException extends RuntimeException {

	public ApplicationPropertiesException() {
	}

	public ApplicationPropertiesException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApplicationPropertiesException(String message) {
		super(message);
	}

	public ApplicationPropertiesException(Throwable cause) {
		super(cause);
	}
}
