package no.altavia.immensus.storage.queue.impl.consumer.factories;

import com.rabbitmq.client.ConnectionFactory;

import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.StorageQueueConsumer;
import no.altavia.immensus.storage.queue.dm.QueueMessage;
import no.altavia.immensus.storage.queue.impl.consumer.GeneralHttpPropertyQueueMessageConsumer;
import no.altavia.immensus.storage.queue.impl.consumer.RabbitMQConsumer;
import no.altavia.immensus.storage.queue.impl.consumer.internal.HttpPropertyStorageQueueConsumerInitializationException;
import no.altavia.immensus.storage.queue.impl.consumer.internal.MessageAcker;
import no.altavia.immensus.storage.queue.impl.consumer.internal.MessageReceiver;
import no.altavia.immensus.storage.queue.impl.consumer.internal.RabbitMQConsumerConnectionPool;

import org.springframework.beans.factory.InitializingBean;

/**
 * A abstract implementation of a builder for the consumers. This is using a single consumerFactory that is reading
 * the properties from one place.
 * In the createConsumer() method it creates a consumer for a certain message type.
 *
 * Input:
 * - queueConfigurationLocation is the HTTP URI location of the property-file provided by the broker(s).
 * - rabbitMqNodesConfigurationLocation is the file that defines the nodes of rabbitMQ.
 * - rabbitMqConsumerConfigurationLocation is a file that defines different properties for a consumer.
 *
 * Output:
 * - After a construction of the Factory the afterPropertiesSet() is invoked. This will check that all properties has been set. If not it will be marked as failed.
 * - Any other output is indicated in the createConsumer()-method.
 */
public abstract class AbstractGeneralHttpPropertyQueueMessageConsumerFactory<MESSAGE extends QueueMessage> implements InitializingBean,
        ConsumerFactory<GeneralHttpPropertyQueueMessageConsumer<MESSAGE>> {

    /**
     * All three locations are required. afterPropertiesSet rejects any that is null, and
     * createConsumer passes them on unchanged.
     */
    private String rabbitMqNodesConfigurationLocation;
    private String rabbitMqConsumerConfigurationLocation;
    private String queueConfigurationLocation;

    /**
     * Runs after the setters when the factory is a Spring bean. Each check's message names the
     * missing location.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Validators.is.notNull(getQueueConfigurationLocation(), "The queueConfigurationLocation needs to be set");
        Validators.is.notNull(getRabbitMqNodesConfigurationLocation(), "The RabbitMQ node configurations is not set");
        Validators.is.notNull(getRabbitMqConsumerConfigurationLocation(), "The Consumer specific configurations is not set");
    }

    @Override
    public GeneralHttpPropertyQueueMessageConsumer<MESSAGE> createConsumer() {
        // Each call builds a separate consumer with its own RabbitMQ consumer, connection pool and
        // message factory, so nothing is shared between calls.
        GeneralHttpPropertyQueueMessageConsumer<MESSAGE> generalHttpPropertyQueueMessageConsumer = createProperInstance();
        generalHttpPropertyQueueMessageConsumer.setQueueConfigurationLocation(queueConfigurationLocation);
        generalHttpPropertyQueueMessageConsumer.setRabbitMqNodesConfigurationLocation(rabbitMqNodesConfigurationLocation);
        generalHttpPropertyQueueMessageConsumer.setRabbitMqConsumerConfigurationLocation(rabbitMqConsumerConfigurationLocation);
        // The locations and the storage consumer are all set before the consumer's
        // afterPropertiesSet is called below.
        generalHttpPropertyQueueMessageConsumer.setStorageQueueConsumer(createRabbitMQConsumer());
        try {
            generalHttpPropertyQueueMessageConsumer.afterPropertiesSet();
            return generalHttpPropertyQueueMessageConsumer;
        } catch (Exception e) {
            // createConsumer declares no checked exceptions, so any initialization failure is
            // wrapped in an unchecked exception and the half-built consumer is discarded.
            throw new HttpPropertyStorageQueueConsumerInitializationException(e);
        }
    }

    /**
     * Must only be used in this factory and super. The fetching of this Consumer must go through the consumerFactory.
     * The reason we are using Templates is that we know that we need a certain MessageContract.
     */
    protected abstract GeneralHttpPropertyQueueMessageConsumer<MESSAGE> createProperInstance();

    /**
     * The components start with their own defaults. Hosts and other settings arrive only through
     * setConsumerConfiguration.
     */
    private StorageQueueConsumer createRabbitMQConsumer() {
        MessageAcker messageAcker = new MessageAcker();
        MessageReceiver messageReceiver = new MessageReceiver();
        RabbitMQConsumerConnectionPool connectionPool = new RabbitMQConsumerConnectionPool(new ConnectionFactory());

        return new RabbitMQConsumer(messageAcker, messageReceiver, connectionPool);
    }

    /**
     * Property Setters
     */
    public void setRabbitMqNodesConfigurationLocation(String rabbitMqNodesConfigurationLocation) {
        this.rabbitMqNodesConfigurationLocation = rabbitMqNodesConfigurationLocation;
    }

    public String getRabbitMqNodesConfigurationLocation() {
        return rabbitMqNodesConfigurationLocation;
    }

    public void setRabbitMqConsumerConfigurationLocation(String rabbitMqConsumerConfigurationLocation) {
        this.rabbitMqConsumerConfigurationLocation = rabbitMqConsumerConfigurationLocation;
    }

    public String getRabbitMqConsumerConfigurationLocation() {
        return rabbitMqConsumerConfigurationLocation;
    }

    public void setQueueConfigurationLocation(String queueConfigurationLocation) {
        this.queueConfigurationLocation = queueConfigurationLocation;
    }

    public String getQueueConfigurationLocation() {
        return queueConfigurationLocation;
    }

}
