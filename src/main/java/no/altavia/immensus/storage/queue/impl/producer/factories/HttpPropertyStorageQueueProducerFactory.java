/*
 * Returns a bare HttpPropertyStorageQueueProducer.
 */
package no.altavia.immensus.storage.queue.impl.producer.factories;

import no.altavia.immensus.storage.queue.impl.producer.HttpPropertyStorageQueueProducer;

/**
 * Factory used to create an instance of {@link HttpPropertyStorageQueueProducer}
 */
public class HttpPropertyStorageQueueProducerFactory extends QueueProducerFactory<HttpPropertyStorageQueueProducer> {

    @Override
    public HttpPropertyStorageQueueProducer createQueueProducer() {
        // Nothing is set here, because the base class's createProducer adds the RabbitMQ producer
        // and configuration locations and then initializes it.
        HttpPropertyStorageQueueProducer storageQueueProducer = new HttpPropertyStorageQueueProducer();
        return storageQueueProducer;
    }

}
