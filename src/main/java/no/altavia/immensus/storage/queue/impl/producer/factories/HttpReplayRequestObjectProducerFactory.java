/*
 * Provides a general HTTP queue message producer for ReplayRequestObject, holding a JSON
 * serializer for that class. The base class's createProducer then wires in RabbitMQ and the
 * configuration locations and runs initialization.
 */
package no.altavia.immensus.storage.queue.impl.producer.factories;

import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.ReplayRequestObject;
import no.altavia.immensus.storage.queue.impl.producer.HttpGenereralQueueMessageProducer;

public class HttpReplayRequestObjectProducerFactory extends QueueProducerFactory<HttpGenereralQueueMessageProducer<ReplayRequestObject>> {

    @Override
    protected HttpGenereralQueueMessageProducer<ReplayRequestObject> createQueueProducer() {
        HttpGenereralQueueMessageProducer<ReplayRequestObject> httpGenereralQueueMessageProducer = new HttpGenereralQueueMessageProducer<ReplayRequestObject>();
        // The class passed here has to match the ReplayRequestObject type parameter, or the
        // serializer would be bound to a different type.
        GenericObjectJsonSerializer objectSerializer = new GenericObjectJsonSerializer(ReplayRequestObject.class, true);
        
        httpGenereralQueueMessageProducer.setObjectSerializer(objectSerializer);
        
        return httpGenereralQueueMessageProducer;
    }

}
