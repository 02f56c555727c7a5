/*
 * Supplies the base factory with a general HTTP queue message producer for IndexQueueMessage,
 * holding a JSON serializer for that type. RabbitMQ wiring, configuration locations and
 * initialization are left to the base class's createProducer.
 */
package no.altavia.immensus.storage.queue.impl.producer.factories;

import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.IndexQueueMessage;
import no.altavia.immensus.storage.queue.impl.producer.HttpGenereralQueueMessageProducer;

public class HttpIndexQueueMessageProducerFactory extends QueueProducerFactory<HttpGenereralQueueMessageProducer<IndexQueueMessage>> {

    @Override
    protected HttpGenereralQueueMessageProducer<IndexQueueMessage> createQueueProducer() {
        HttpGenereralQueueMessageProducer<IndexQueueMessage> httpGenereralQueueMessageProducer = new HttpGenereralQueueMessageProducer<IndexQueueMessage>();
        // The serializer's class argument must match the producer's type parameter,
        // IndexQueueMessage, for messages to be serialized as that type.
        GenericObjectJsonSerializer objectSerializer = new GenericObjectJsonSerializer(IndexQueueMessage.class, true);
        
        httpGenereralQueueMessageProducer.setObjectSerializer(objectSerializer);
        
        return httpGenereralQueueMessageProducer;
    }

}
