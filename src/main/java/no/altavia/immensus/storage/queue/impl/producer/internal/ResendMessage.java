package no.altavia.immensus.storage.queue.impl.producer.internal;

/**
 * A serialized message the broker NACKed, with the queue it is to be resent to.
 */
public class ResendMessage {

	private final String message;
	private final String queue;

	public ResendMessage(String message, String queue) {
		this.message = message;
		this.queue = queue;
	}

	public String getMessage() {
		return message;
	}

	public String getQueue() {
		return queue;
	}
}
