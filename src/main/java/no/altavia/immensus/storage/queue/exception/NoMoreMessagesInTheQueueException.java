/*
 * Checked exception meaning no message could be returned; GeneralHttpPropertyQueueMessageConsumer
 * throws it both for an empty queue and for a payload that fails to deserialize.
 */
package no.altavia.immensus.storage.queue.exception;

public class NoMoreMessagesInTheQueueException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoMoreMessagesInTheQueueException() {
		super();
	}
	public NoMoreMessagesInTheQueueException(String message, Throwable cause) {
		super(message, cause);
	}
	public NoMoreMessagesInTheQueueException(String message) {
		super(message);
	}
	public NoMoreMessagesInTheQueueException(Throwable cause) {
		super(cause);
	}

}
