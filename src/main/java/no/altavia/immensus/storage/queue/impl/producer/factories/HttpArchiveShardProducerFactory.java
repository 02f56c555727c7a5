/*
 * Gives the base factory a general HTTP queue message producer typed for ArchiveShardQueueMessage,
 * with a JSON serializer bound to that class. The base class's createProducer then injects the
 * RabbitMQ producer and configuration locations and calls afterPropertiesSet.
 */
package no.altavia.immensus.storage.queue.impl.producer.factories;

import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.ArchiveShardQueueMessage;
import no.altavia.immensus.storage.queue.impl.producer.HttpGenereralQueueMessageProducer;

public class HttpArchiveShardProducerFactory extends QueueProducerFactory<HttpGenereralQueueMessageProducer<ArchiveShardQueueMessage>> {

    @Override
    protected HttpGenereralQueueMessageProducer<ArchiveShardQueueMessage> createQueueProducer() {
        // A fresh producer and serializer are built on every call, and nothing is cached between
        // calls.
        HttpGenereralQueueMessageProducer<ArchiveShardQueueMessage> httpGenereralQueueMessageProducer = new HttpGenereralQueueMessageProducer<ArchiveShardQueueMessage>();
        GenericObjectJsonSerializer objectSerializer = new GenericObjectJsonSerializer(ArchiveShardQueueMessage.class, true);
        
        httpGenereralQueueMessageProducer.setObjectSerializer(objectSerializer);
        
        return httpGenereralQueueMessageProducer;
    }

}
