/*
 * A checked exception for failed snitch reports. Its constructors pass the message and cause
 * straight to Exception, and the tasks here catch it and log or drop it.
 */
package no.altavia.snitch.exception;

public class SnitchServiceException extends Exception {

	private static final long serialVersionUID = -2928177029568592369L;

	public SnitchServiceException() {
	}

	public SnitchServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public SnitchServiceException(String message) {
		super(message);
	}

	public SnitchServiceException(Throwable cause) {
		super(cause);
	}

	
	
}
