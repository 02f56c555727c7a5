/*
 * Builds an ExpressionBasedStorageQueueProducer that is already given its own RabbitMQ producer
 * and the factory's two configuration locations. The base class's createProducer then calls this
 * method and initializes the result.
 */
package no.altavia.immensus.storage.queue.impl.producer.factories;

import no.altavia.immensus.storage.queue.impl.producer.ExpressionBasedStorageQueueProducer;

/**
 * Factory used to create an instance of {@link ExpressionBasedStorageQueueProducer}
 */
public class ExpressionBasedStorageQueueProducerFactory extends QueueProducerFactory<ExpressionBasedStorageQueueProducer> {
    @Override
    public ExpressionBasedStorageQueueProducer createQueueProducer() {
        ExpressionBasedStorageQueueProducer queueProducer = new ExpressionBasedStorageQueueProducer();

        // Each call builds a new ConnectionFactory, connection pool and RabbitMQProducer, so two
        // produced instances never share a pool.
        queueProducer.setStorageQueueProducer(super.createRabbitMQProducer());
        
        queueProducer.setQueueConfigurationLocation(super.getQueueConfigurationLocation());
        queueProducer.setRabbitMqNodesConfigurationLocation(super.getRabbitMqNodesConfigurationLocation());
        
        return queueProducer;
    }
}
