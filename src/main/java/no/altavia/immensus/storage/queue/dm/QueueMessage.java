package no.altavia.immensus.storage.queue.dm;

/**
 * This is the parent class for all the messages in the queue. It is a container for the consumer specific message handler, and provides the capability to set and get the consumer message
 */
public abstract class QueueMessage {

    /**
     * Must be set before ackReceivedMessages, which passes it on to acknowledge the delivery.
     */
    private ConsumerMessage consumerMessage;

    public void setConsumerMessage(ConsumerMessage consumerMessage) {
        this.consumerMessage = consumerMessage;
    }

    public ConsumerMessage getConsumerMessage() {
        return consumerMessage;
    }
}
