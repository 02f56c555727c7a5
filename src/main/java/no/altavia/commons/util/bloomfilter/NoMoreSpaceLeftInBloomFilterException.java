/*
 * Signals that a Bloom filter has reached its element capacity; it is unchecked, so callers need
 * not catch it.
 */
package no.altavia.commons.util.bloomfilter;

import no.altavia.commons.lang.ExceptionThrower;

public class NoMoreSpaceLeftInBloomFilterException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared ExceptionThrower bound to this exception class.
	 */
	public static final ExceptionThrower<NoMoreSpaceLeftInBloomFilterException> et = ExceptionThrower.instance(NoMoreSpaceLeftInBloomFilterException.class);
		
	public NoMoreSpaceLeftInBloomFilterException() {

	}

	public NoMoreSpaceLeftInBloomFilterException(String message, Throwable cause) {
		super(message, cause);

	}

	public NoMoreSpaceLeftInBloomFilterException(String message) {
		super(message);
	}

	public NoMoreSpaceLeftInBloomFilterException(Throwable cause) {
		super(cause);
	}
}
