/*
 * Checked exception that retrieveBloomFilterUrlCacheBySource declares, so any caller of that
 * lookup must catch or rethrow it; each constructor passes straight to the matching one in
 * Exception.
 */
package no.altavia.ingentia.services.api;

import no.altavia.commons.lang.ExceptionThrower;

public class BloomFilterUrlCacheNotFound extends Exception {

	
	/**
	 * A fixed serial version lets serialized instances stay readable while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instance of an object capable of creating
	 * and throwing instances of this class.
	 * 
	 */
	public static final ExceptionThrower<BloomFilterUrlCacheNotFound> et = ExceptionThrower.instance(BloomFilterUrlCacheNotFound.class);

	public BloomFilterUrlCacheNotFound() {
		super();
	}

	public BloomFilterUrlCacheNotFound(String message, Throwable cause) {
		super(message, cause);
	}

	public BloomFilterUrlCacheNotFound(String message) {
		super(message);
	}

	public BloomFilterUrlCacheNotFound(Throwable cause) {
		super(cause);
	}

}
