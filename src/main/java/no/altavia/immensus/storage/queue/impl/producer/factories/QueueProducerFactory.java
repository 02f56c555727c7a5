package no.altavia.immensus.storage.queue.impl.producer.factories;

import com.rabbitmq.client.ConnectionFactory;

import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.impl.producer.AbstractPropertiesStorageQueueProducer;
import no.altavia.immensus.storage.queue.impl.producer.RabbitMQProducer;
import no.altavia.immensus.storage.queue.impl.producer.internal.RabbitMQProducerConnectionPool;

import org.springframework.beans.factory.InitializingBean;

/**
 * Abstract class containing shared configuration options for {@link AbstractPropertiesStorageQueueProducer} producers. The
 * specified configuration options are validated, injected into each created producer, and the producer is then initialized.
 * 
 * @param <T>
 *            The type the object the {@link #createProducer()} method will produce
 */
public abstract class QueueProducerFactory<T extends AbstractPropertiesStorageQueueProducer> implements ProducerFactory<T>, InitializingBean {

    /** The location of the file containing the queue configuration */
    private String queueConfigurationLocation;

    /** The location of the file containing the RabbitMQ node configuration */
    private String rabbitMqNodesConfigurationLocation;

    /**
     * Spring calls this after injection. It fails if either location is null; createProducer does
     * not check them itself.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Validators.is.notNull(queueConfigurationLocation, "The queueConfigurationLocation needs to be set");
        Validators.is.notNull(rabbitMqNodesConfigurationLocation, "The RabbitMQ node configurations is not set");
    }
    
    /**
     * Create a new producer
     * 
     * @return the newly created producer
     */
    protected abstract T createQueueProducer();

    /**
     * The order matters: the producer's afterPropertiesSet runs only after the RabbitMQ producer
     * and both locations are injected. Every call returns a new, initialized producer.
     */
    @Override
    public T createProducer() {
    	//Creates the actual producer
    	T storageQueueProducer = createQueueProducer();

        //Sets up properties
        storageQueueProducer.setStorageQueueProducer(createRabbitMQProducer());

        storageQueueProducer.setQueueConfigurationLocation(getQueueConfigurationLocation());
        storageQueueProducer.setRabbitMqNodesConfigurationLocation(getRabbitMqNodesConfigurationLocation());

        try {
            //Execute post properties set
			storageQueueProducer.afterPropertiesSet();
			return storageQueueProducer;
		} catch (Exception e) {
			// Checked initialization failures are rethrown unchecked, so createProducer keeps a
			// plain signature.
			throw new QueueProducerInitializationException(e);
		}
    }
    
    /**
     * Creates a {@link RabbitMQProducer} which will be injected into the queue producer.
     * 
     * @return A new instance of RabbitMQProducer.
     */
    protected RabbitMQProducer createRabbitMQProducer() {
        // Each call builds a new ConnectionFactory and pool, so no two producers share
        // connections.
        ConnectionFactory connectionFactory = new ConnectionFactory();

        RabbitMQProducerConnectionPool connectionPool = new RabbitMQProducerConnectionPool(connectionFactory);
        RabbitMQProducer storageQueueProducer = new RabbitMQProducer(connectionPool);

        return storageQueueProducer;
    }
    
    public void setQueueConfigurationLocation(String queueConfigurationLocation) {
        this.queueConfigurationLocation = queueConfigurationLocation;
    }

    
    public String getQueueConfigurationLocation() {
        return queueConfigurationLocation;
    }

    
    public void setRabbitMqNodesConfigurationLocation(String rabbitMqNodesConfigurationLocation) {
        this.rabbitMqNodesConfigurationLocation = rabbitMqNodesConfigurationLocation;
    }

    
    public String getRabbitMqNodesConfigurationLocation() {
        return rabbitMqNodesConfigurationLocation;
    }

}
