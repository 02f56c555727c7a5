/*
 * Unchecked exception for an exceeded threshold; its four constructors pass message and cause to
 * RuntimeException.
 */
package no.altavia.commons.core.exceptions;

public class ThresholdExceededException extends RuntimeException {

	public ThresholdExceededException() {
	}

	public ThresholdExceededException(String message, Throwable cause) {
		super(message, cause);
	}

	public ThresholdExceededException(String message) {
		super(message);
	}

	public ThresholdExceededException(Throwable cause) {
		super(cause);
	}
}
