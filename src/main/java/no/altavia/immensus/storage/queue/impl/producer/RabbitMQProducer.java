/*
 * Publishes text messages to RabbitMQ queues through pooled producer connections. Each send takes
 * the pool's connection for the queue and records the payload with the connection's confirm
 * listener under the channel's next publish sequence number. It then publishes the message
 * persistently; on failure the queue's pooled connections are dropped so the next send reconnects.
 * setProducerConfiguration turns the NODES setting into a validated host list for the pool.
 */
package no.altavia.immensus.storage.queue.impl.producer;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.MessageProperties;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.queue.api.RabbitMQClientProperties;
import no.altavia.immensus.storage.queue.api.RabbitMQHost;
import no.altavia.immensus.storage.queue.api.StorageQueueProducer;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;
import no.altavia.immensus.storage.queue.impl.internal.ConfigurationUtils;
import no.altavia.immensus.storage.queue.impl.internal.RabbitMQConnectionPool;
import no.altavia.immensus.storage.queue.impl.internal.ValidationUtils;
import no.altavia.immensus.storage.queue.impl.producer.internal.RabbitMQProducerConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RabbitMQProducer implements StorageQueueProducer {

	private Logger log = LoggerFactory.getLogger(RabbitMQProducer.class);

	private RabbitMQConnectionPool<RabbitMQProducerConnection> connectionPool;

	public RabbitMQProducer(RabbitMQConnectionPool<RabbitMQProducerConnection> connectionPool) {
		this.connectionPool = connectionPool;
	}

	@Override
	public synchronized void sendToQueue(String queue, String serializedData) throws IOException, NoNodesAvailableException {

		RabbitMQProducerConnection connection = connectionPool.getRabbitMQConnectionForQueue(queue);

		connection.startResendCleanup(this);

		Channel channel = getDelivertagAndAddToUnconfirmedAndGetChannel(serializedData, connection);

		try {
			log.debug("Sending message : \"{}\" to queue : \"{}\"", serializedData, queue);
			// The empty exchange name is RabbitMQ's default exchange, which routes by queue name;
			// PERSISTENT_BASIC marks the message persistent.
			channel.basicPublish("", queue, MessageProperties.PERSISTENT_BASIC, serializedData.getBytes());
		} catch (IOException e) {
			log.warn("The basic publish failed due to an IO exception.", e);
			// Dropping the pool for this queue forces a new connection on the next send; the
			// exception is still rethrown to the caller.
			connectionPool.destroyConnectionPoolForQueue(queue);
			throw e;
		} catch (RuntimeException e) {
			log.error("The basic publish failed. The connection between the broker and the client went down unexpectedly. It will try to reconnect on next message.", e);
			connectionPool.destroyConnectionPoolForQueue(queue);
			throw e;
		}
	}

	@Override
	public void setProducerConfiguration(Map<RabbitMQClientProperties, String> configuration) {
		ValidationUtils.validateMandatoryConfiguration(configuration);

		// Mandatory keys are validated first, so NODES is parsed only after the configuration has
		// passed that check.
		List<RabbitMQHost> configureHostList = ConfigurationUtils.configureHostList(configuration.get(RabbitMQClientProperties.NODES));

		ValidationUtils.validateHosts(configureHostList);

		connectionPool.setHosts(configureHostList);
	}

	private Channel getDelivertagAndAddToUnconfirmedAndGetChannel(String serializedData, RabbitMQProducerConnection connection) {
		Channel channel = connection.getChannel();
		// Read before publishing because the channel's sequence number advances once a message is
		// published.
		long deliveryTag = channel.getNextPublishSeqNo();
		addToUnconfirmedMessageDelivery(connection, deliveryTag, serializedData);
		return channel;
	}

	private void addToUnconfirmedMessageDelivery(RabbitMQProducerConnection connection, long deliveryTag, String serializedData) {
		connection.getConfirmListener().addDeliveryTag(deliveryTag, serializedData);
	}

	public void setConnectionPool(RabbitMQConnectionPool<RabbitMQProducerConnection> connectionPool) {
		this.connectionPool = connectionPool;
	}

	public RabbitMQConnectionPool<RabbitMQProducerConnection> getConnectionPool() {
		return connectionPool;
	}

}
