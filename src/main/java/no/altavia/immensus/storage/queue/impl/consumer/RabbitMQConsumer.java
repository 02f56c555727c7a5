package no.altavia.immensus.storage.queue.impl.consumer;

import static no.altavia.immensus.storage.queue.api.RabbitMQClientProperties.ACK_EVERY_MESSAGE;
import static no.altavia.immensus.storage.queue.api.RabbitMQClientProperties.CONSUMER_TIMEOUT;
import static no.altavia.immensus.storage.queue.api.RabbitMQClientProperties.NODES;
import static no.altavia.immensus.storage.queue.api.RabbitMQClientProperties.PREFETCH_SIZE;
import static no.altavia.immensus.storage.queue.impl.internal.ConfigurationUtils.configureHostList;
import static no.altavia.immensus.storage.queue.impl.internal.ValidationUtils.validateHosts;
import static no.altavia.immensus.storage.queue.impl.internal.ValidationUtils.validateMandatoryConfiguration;

import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.queue.api.RabbitMQClientProperties;
import no.altavia.immensus.storage.queue.api.RabbitMQHost;
import no.altavia.immensus.storage.queue.api.StorageQueueConsumer;
import no.altavia.immensus.storage.queue.dm.ConsumerMessage;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;
import no.altavia.immensus.storage.queue.impl.consumer.internal.ConsumerTimeoutException;
import no.altavia.immensus.storage.queue.impl.consumer.internal.GetNextMessageException;
import no.altavia.immensus.storage.queue.impl.consumer.internal.MessageAcker;
import no.altavia.immensus.storage.queue.impl.consumer.internal.MessageReceiver;
import no.altavia.immensus.storage.queue.impl.consumer.internal.RabbitMQConsumerConnection;
import no.altavia.immensus.storage.queue.impl.consumer.internal.RabbitMQConsumerConnectionPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A RabbitMQ implementation of the Consumer. A collection of components are wrapped together within this consumer.
 * One queue-consumer is used per Hosts that are configured. This is abstractly done through the consumerConnectionPool.
 * For each queue consumer a PrefetchSize is configured. For each queue a QueueingConsumer is initiated and
 * of course they share a common connection per Host.
 * When getNextMessageFromQueue() is invoked the next element will be retrieved from the internal queue collection.
 * This would block for the consume timeout as long as there is no elements in the queue.
 */
public class RabbitMQConsumer implements StorageQueueConsumer {
    private final MessageReceiver messageReceiver;
    private final MessageAcker messageAcker;
    private final Logger log;
    /**
     * Connections are looked up and destroyed by queue name, so an error on one queue drops only
     * that queue's connection.
     */
    private final RabbitMQConsumerConnectionPool connectionPool;
    // 20 timeouts cost 100 sec.
    private Integer connectionTimoutThreshold = DEFAULT_AMOUNT_OF_TIMEOUTS_BEFORE_RECONNECT;
    /**
     * Compared with >= against each connection's timeout counter. The 100 seconds above is 20
     * waits of 5000 ms, the value of CONSUME_TIMEOUT.
     */
    private static final int DEFAULT_AMOUNT_OF_TIMEOUTS_BEFORE_RECONNECT = 20;
    public static final Long CONSUME_TIMEOUT = 5000L;

    public RabbitMQConsumer(MessageAcker messageAcker,
            MessageReceiver messageReceiver,
            RabbitMQConsumerConnectionPool rabbitMQConsumerConnectionPool) {
        this.messageAcker = messageAcker;
        this.messageReceiver = messageReceiver;
        this.connectionPool = rabbitMQConsumerConnectionPool;
        this.log = LoggerFactory.getLogger(RabbitMQConsumer.class);
    }

    /**
     * Returns the next available element from the internal consuming queue.
     */
    @Override
    public ConsumerMessage getNextMessageFromQueue(String queue) throws NoNodesAvailableException {
        // NoNodesAvailableException from the pool is not caught here and reaches the caller.
        RabbitMQConsumerConnection rabbitMQConnection = connectionPool.getRabbitMQConnectionForQueue(queue);
        QueueingConsumer queueingConsumer = rabbitMQConnection.getQueueingConsumer();

        // Stays null on the cancellation or shutdown path. Both error paths therefore hand the
        // caller null instead of throwing, and callers must treat null as no message.
        ConsumerMessage consumerMessage = null;
        try {
            consumerMessage = messageReceiver.getNextMessageFromQueueConsumer(queueingConsumer);
        } catch (GetNextMessageException e) {
            log.warn(
                    "A GetNextMessageException was thrown! This indicates that the queue have recived a user cancellation or a shut down signal");
            // The connection is dropped by queue name. Nothing is rethrown, so the caller just
            // receives null.
            closeConnectionForQueue(queue);
        } catch (ConsumerTimeoutException e) {
            // The counter is raised only in the else branch, so timeouts add up across calls on
            // the same connection until the threshold closes it.
            Integer timeoutCounter = rabbitMQConnection.getTimeoutCounter();
            // With >=, the call that finds the counter already at the threshold closes instead of
            // incrementing. For example, a threshold of 20 and a counter of 20 closes.
            if (timeoutCounter >= connectionTimoutThreshold) {
                log.debug("The connection have timed out and reached the timeout threshold of {}", connectionTimoutThreshold);
                closeConnectionForQueue(queue);
            } else {
                rabbitMQConnection.increaseTimeoutCounterByOne();
                // Logs the count read before the increment.
                log.debug("The connection have timed out for the {}. time", timeoutCounter);
            }
            // A timeout returns null whether or not the connection was closed.
            return null;
        }
        return consumerMessage;
    }

    /**
     * Invoked on errors. Will remove the connection.
     */
    private void closeConnectionForQueue(String queue) {
        try {
            connectionPool.destroyConnectionPoolForQueue(queue);
        } catch (IOException e1) {
            log.error(
                    "Unable to close connection for queue: {}. The consumer would automatically try to reinitiate a new connection. The broker should however be checked",
                    queue);
        }
    }

    /**
     * This will ack with deliveryTags against the internalQueueingConsumer. If the opposite side agrees that the
     * message was processed, the message is deleted in the queue. If the internalQueueingConsumer is null, then
     * the message might not be acked, but this would, unless configured to, not cause any errors on the
     * broker, but could potentially loose messages.
     */
    @Override
    public void ackReceivedMessage(boolean ack, String queue, ConsumerMessage consumerMessage) throws IOException {
        // consumerMessage must be non-null, because its delivery tag is read on every path,
        // including the no-nodes log.
        RabbitMQConsumerConnection rabbitMQConnection = null;
        try {
            rabbitMQConnection = connectionPool.getRabbitMQConnectionForQueue(queue);
        } catch (NoNodesAvailableException e) {
            // If there is no connections there is no way to ack a message.
            log.error("When trying to ack message with deliveryTag:{} there was no nodes to handle the ack.",
                    consumerMessage.getDeliveryTag());
            // Returns without acking and without throwing, so this ack is dropped.
            return;
        }
        try {
            // An IOException from the acker reaches the caller. Only ShutdownSignalException is
            // absorbed below.
            messageAcker.ackReceivedMessage(ack, rabbitMQConnection.getQueueingConsumer(), consumerMessage.getDeliveryTag(),
                    rabbitMQConnection.getPrefetchSize());
        } catch (ShutdownSignalException e) {
            // We do not know if this ack was successfully sent before the broker crashed, because the
            // AMQP spec for basicAck is unacked. If we rebuild the consumer we will most probably ensure
            // that the unacked ack will be the first ack after the recovery. This will then ack all expected acks.
            // But in the meantime there should not be any fatal errors thrown.
            log.warn(
                    "An signal shutdown exception was thrown from the broker, so the last message was never acked. This is not critical and can occurr when the broker is restarted.",
                    e);
        }
    }

    /**
     * Initiates the new instance connection pool and message handler.
     * This is using the member-variable consumerConnectionPool to initialize all Hosts, and for that Hosts initialize
     * a Connection and a Channel.
     * There will be one QueueingConsumer per
     * Host but only one new Connection per host against the broker. Where this can change is if configured more than
     * one Host against a host.
     * For more information regarding configuration please look at the Interface or the Keys in RabbitMqClientProperties.
     */
    @Override
    public void setConsumerConfiguration(Map<RabbitMQClientProperties, String> configuration) {
        // validation
        validateMandatoryConfiguration(configuration);
        // configure nodes and hosts for pool.
        List<RabbitMQHost> configureHostList = configureHostList(configuration.get(NODES));
        // Hosts are validated and handed to the pool before any optional key is parsed, so a bad
        // optional value throws after the hosts are already set.
        validateHosts(configureHostList);
        connectionPool.setHosts(configureHostList);
        // configure other stuff
        if (configuration.containsKey(PREFETCH_SIZE)) {
            // Absent keys keep the defaults of the pool, receiver and acker. parseInt throws
            // NumberFormatException on non-numeric text.
            int prefetchSize = Integer.parseInt(configuration.get(PREFETCH_SIZE));
            connectionPool.setPrefetchSize(prefetchSize);
        }
        if (configuration.containsKey(CONSUMER_TIMEOUT)) {
            // Long.parseLong also throws NumberFormatException on non-numeric text.
            long consumeTimeout = Long.parseLong(configuration.get(CONSUMER_TIMEOUT));
            getMessageReceiver().setConsumeTimeout(consumeTimeout);
        }
        if (configuration.containsKey(ACK_EVERY_MESSAGE)) {
            // Boolean.parseBoolean never throws. Any value other than "true", in any case, turns
            // acking of every message off.
            boolean ackEveryMessage = Boolean.parseBoolean(configuration.get(ACK_EVERY_MESSAGE));
            messageAcker.setAckEveryMessage(ackEveryMessage);
        }
    }

    /**
     * Returns the same receiver as getMessageReceiver().
     */
    public MessageReceiver getReceiveMessage() {
        return getMessageReceiver();
    }

    public Integer getConnectionTimoutThreshold() {
        return connectionTimoutThreshold;
    }

    /**
     * Takes effect on the next timeout check. A value at or below a connection's current counter
     * closes that connection on its next timeout.
     */
    public void setConnectionTimoutThreshold(Integer connectionTimoutThreshold) {
        this.connectionTimoutThreshold = connectionTimoutThreshold;
    }

    public MessageReceiver getMessageReceiver() {
        return messageReceiver;
    }

    public RabbitMQConsumerConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public MessageAcker getMessageAcker() {
        return messageAcker;
    }

}
