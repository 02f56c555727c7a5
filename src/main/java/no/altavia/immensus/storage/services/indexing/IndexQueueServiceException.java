/*
 * Unchecked exception for queue service failures. The service wraps any exception thrown while
 * saving a queued id in it and keeps the original as the cause.
 */
package no.altavia.immensus.storage.services.indexing;

public class IndexQueueServiceException extends RuntimeException {

	private static final long	serialVersionUID	= 8034715030798325765L;

	public IndexQueueServiceException() {
		super();
	}

	public IndexQueueServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public IndexQueueServiceException(String message) {
		super(message);
	}

	public IndexQueueServiceException(Throwable cause) {
		super(cause);
	}

}
