package no.altavia.immensus.storage.queue.dm;

/**
 * Request to replay stored data; it carries no fields of its own beyond the consumer message of
 * QueueMessage.
 */
public class ReplayRequestObject extends QueueMessage {

	public ReplayRequestObject() {
		super();
	}
}
