/*
 * Producer of plain string payloads addressed by queue name, configured through the same
 * property-keyed map the consumer side uses.
 */
package no.altavia.immensus.storage.queue.api;

import java.io.IOException;
import java.util.Map;

import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public interface StorageQueueProducer {

    void sendToQueue(String queueName, String message) throws IOException, NoNodesAvailableException;
    void setProducerConfiguration(Map<RabbitMQClientProperties, String> producerConfiguration);
}
