/*
 * Untyped consumer addressed by queue name that returns raw ConsumerMessage payloads;
 * AbstractHttpPropertyStorageQueueConsumer passes it its configuration map during
 * afterPropertiesSet.
 */
package no.altavia.immensus.storage.queue.api;

import java.io.IOException;
import java.util.Map;

import no.altavia.immensus.storage.queue.dm.ConsumerMessage;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public interface StorageQueueConsumer {

    /**
     * GeneralHttpPropertyQueueMessageConsumer treats a null return as an empty queue.
     */
    ConsumerMessage getNextMessageFromQueue(String queueName) throws IOException, NoNodesAvailableException;
    void ackReceivedMessage(boolean ack, String queueName, ConsumerMessage message) throws IOException;
    void setConsumerConfiguration(Map<RabbitMQClientProperties, String> consumerConfiguration);
}
