/*
 * Supplies the index-message variant of the general HTTP-property consumer. The base factory's
 * createConsumer calls this, then adds locations, the RabbitMQ consumer and validation.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.immensus.storage.queue.dm.IndexQueueMessage;
import no.altavia.immensus.storage.queue.impl.consumer.GeneralHttpPropertyQueueMessageConsumer;

/**
 * A AbstractConsumerFactory for creating IndexQueueMessageequeueObjects.
 */
public class IndexQueueMessageConsumerFactory extends AbstractGeneralHttpPropertyQueueMessageConsumerFactory<IndexQueueMessage> {
    @Override
    protected GeneralHttpPropertyQueueMessageConsumer<IndexQueueMessage> createProperInstance() {
        // The consumer is returned with only its message factory set.
        GeneralHttpPropertyQueueMessageConsumer<IndexQueueMessage> indexConsumer =
                new GeneralHttpPropertyQueueMessageConsumer<IndexQueueMessage>();
        // A fresh IndexQueueMessageFactory per call, so consumers do not share one serializer
        // object.
        IndexQueueMessageFactory messageFactory = new IndexQueueMessageFactory();
        indexConsumer.setMessageFactory(messageFactory);
        return indexConsumer;
    }
}
