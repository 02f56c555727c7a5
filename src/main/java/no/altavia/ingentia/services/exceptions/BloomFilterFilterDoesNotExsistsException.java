/*
 * A checked exception with no state or logic of its own, so callers must catch or declare it; the
 * four constructors only pass message and cause on to Exception.
 */
package no.altavia.ingentia.services.exceptions;

import no.altavia.commons.lang.ExceptionThrower;

public class BloomFilterFilterDoesNotExsistsException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared ExceptionThrower from ExceptionThrower.instance, bound to this exception class.
	 */
	public static final ExceptionThrower<BloomFilterFilterDoesNotExsistsException> et = ExceptionThrower.instance(BloomFilterFilterDoesNotExsistsException.class);

	public BloomFilterFilterDoesNotExsistsException() {
		super();
	}

	public BloomFilterFilterDoesNotExsistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public BloomFilterFilterDoesNotExsistsException(String message) {
		super(message);
	}

	public BloomFilterFilterDoesNotExsistsException(Throwable cause) {
		super(cause);
	}
}
