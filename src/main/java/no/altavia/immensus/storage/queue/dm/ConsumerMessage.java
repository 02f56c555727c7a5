/*
 * Raw message as received from the queue: the payload string plus a delivery tag in either numeric
 * or string form.
 */
package no.altavia.immensus.storage.queue.dm;

public class ConsumerMessage {

    private String message;
    /**
     * Each two-argument constructor fills only one of deliveryTag and stringDeliveryTag and leaves
     * the other null, so readers must check which form is present.
     */
    private Long deliveryTag;
    private String stringDeliveryTag;
    
    public ConsumerMessage() {
        super();
    }
    
    public ConsumerMessage(String message, Long deliverytTag) {
        this.message = message;
        this.deliveryTag = deliverytTag;
    }
    
    public ConsumerMessage(String message, String deliverytTag) {
        this.message = message;
        this.stringDeliveryTag = deliverytTag;
    }

    public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getDeliveryTag() {
		return deliveryTag;
	}

	public void setDeliveryTag(Long deliveryTag) {
		this.deliveryTag = deliveryTag;
	}

	public String getStringDeliveryTag() {
        return stringDeliveryTag;
    }

    public void setStringDeliveryTag(String stringDeliveryTag) {
        this.stringDeliveryTag = stringDeliveryTag;
    }

}
