/*
 * Consumer side of RabbitMQConnectionPool. After the base pool has opened a channel and declared
 * the queue, this class sets the channel's prefetch limit, starts a manual-ack QueueingConsumer on
 * the queue, and stores it with the prefetch size in the shared connection map. Destroying a queue
 * needs no extra cleanup here, and the connection to close is reached through the consumer's
 * channel.
 */
package no.altavia.immensus.storage.queue.impl.consumer.internal;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;

import java.io.IOException;

import no.altavia.immensus.storage.queue.impl.internal.RabbitMQConnectionPool;

public class RabbitMQConsumerConnectionPool extends RabbitMQConnectionPool<RabbitMQConsumerConnection> {

	/**
	 * Read each time a queue's consumer is created, so a change affects only queues connected
	 * afterwards.
	 */
	private int prefetchSize = 1;

	public RabbitMQConsumerConnectionPool(ConnectionFactory connectionFactory) {
		super(connectionFactory);
	}

	@Override
	protected void initializeRabbitMQConnectionForQueue(Channel channel, String queue) throws IOException {
		QueueingConsumer queueingConsumer = createQueuingConsumer(channel, queue);
		getConnectionMap().put(queue, new RabbitMQConsumerConnection(prefetchSize, queueingConsumer));
	}

	@Override
	protected void cleanUpConnection(String queue) {
		/*
		 * Do nothing. QueueingConsumer requires no clean up
		 */
	}

	private QueueingConsumer createQueuingConsumer(Channel channel, String queue) throws IOException {
		channel.basicQos(prefetchSize);
		QueueingConsumer queueingConsumer = new QueueingConsumer(channel);
		channel.basicConsume(queue, false, queueingConsumer);
		return queueingConsumer;
	}

	public void setPrefetchSize(int prefetchSize) {
		this.prefetchSize = prefetchSize;
	}

	public int getPrefetchSize() {
		return prefetchSize;
	}

	@Override
	protected Connection getConnectionFromRabbitMQConnectionObject(RabbitMQConsumerConnection connection) {
		QueueingConsumer queueingConsumer = connection.getQueueingConsumer();
		Channel channel = queueingConsumer.getChannel();
		return channel.getConnection();
	}

}
