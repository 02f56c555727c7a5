/*
 * Checked exception for something not initialized, which may also hold the object concerned
 * alongside message and cause.
 */
package no.altavia.commons.core.exceptions;

public class NotInitializedException extends Exception {

	/**
	 * Set only by the two constructors taking an instance; null otherwise.
	 */
	private Object instance;

	public NotInitializedException() {
	}

	public NotInitializedException(String message) {
		super(message);
	}

	public NotInitializedException(String message, Object instance) {
		super(message);
		this.instance = instance;
	}

	public NotInitializedException(String message, Object instance, Throwable cause) {
		super(message, cause);
		this.instance = instance;

	}

	public NotInitializedException(String message, Throwable cause) {
		super(message, cause);
	}

}
