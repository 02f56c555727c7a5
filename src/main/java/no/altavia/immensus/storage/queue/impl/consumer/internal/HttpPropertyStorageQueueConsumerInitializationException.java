/*
 * Unchecked counterpart of ConsumerTimeoutException: it has the same four constructors and a
 * static ExceptionThrower created for this class, but extends RuntimeException, so methods that
 * throw it need not declare it.
 */
package no.altavia.immensus.storage.queue.impl.consumer.internal;

import no.altavia.commons.lang.ExceptionThrower;

public class HttpPropertyStorageQueueConsumerInitializationException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public static final ExceptionThrower<HttpPropertyStorageQueueConsumerInitializationException> et = ExceptionThrower.instance(HttpPropertyStorageQueueConsumerInitializationException.class);
	
	public HttpPropertyStorageQueueConsumerInitializationException() {
		super();
	}

	public HttpPropertyStorageQueueConsumerInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpPropertyStorageQueueConsumerInitializationException(String message) {
		super(message);
	}

	public HttpPropertyStorageQueueConsumerInitializationException(Throwable cause) {
		super(cause);
	}

}
