/*
 * Payload paired with a sub-source id and URI; SubSourceMessageQueueSerializer serializes it for
 * sending and deserializes it on receipt.
 */
package no.altavia.immensus.storage.queue.dm;

public class SubSourceMessage extends QueueMessage {

	private Long subSourceId = null;
	private String uri = null;
	private String message = null;

	public void setSubSourceId(Long subSourceId) {
		this.subSourceId = subSourceId;
	}

	public Long getSubSourceId() {
		return subSourceId;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
