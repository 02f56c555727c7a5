/*
 * Adapts the generic RabbitMQ connection pool for publishing. For each queue it puts a channel
 * into publisher-confirm mode and attaches a confirm listener and resend queue, storing them
 * together in the inherited connection map. On cleanup it only counts and logs messages still
 * waiting to be resent, and it obtains the underlying connection from the stored channel.
 */
package no.altavia.immensus.storage.queue.impl.producer.internal;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import no.altavia.immensus.storage.queue.impl.internal.RabbitMQConnectionPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RabbitMQProducerConnectionPool extends RabbitMQConnectionPool<RabbitMQProducerConnection> {

	Logger log = LoggerFactory.getLogger(getClass());
	
	public RabbitMQProducerConnectionPool(ConnectionFactory connectionFactory) {
		super(connectionFactory);

	}

	@Override
	protected void initializeRabbitMQConnectionForQueue(Channel channel, String queue) throws IOException {
		// Confirm mode has to be on before any publish, or the broker sends none of the ACK and
		// NACK signals the listener depends on.
		channel.confirmSelect();
		// A concurrent queue, because confirm callbacks add to it while the resend thread polls
		// it.
		Queue<ResendMessage> resendQueue = new ConcurrentLinkedQueue<ResendMessage>();
		RabbitMQProducerConfirmListener listener = new RabbitMQProducerConfirmListener(resendQueue, queue);
		channel.addConfirmListener(listener);

		// Replaces any earlier entry under the same queue name.
		getConnectionMap().put(queue, new RabbitMQProducerConnection(channel, listener, resendQueue));
	}

	@Override
	protected void cleanUpConnection(String queue) {
		Map<String, RabbitMQProducerConnection> connectionDirectory = getConnectionMap();
		// Expects an entry for queue to exist; without one, the next line throws
		// NullPointerException.
		RabbitMQProducerConnection connection = connectionDirectory.get(queue);

		// The resend queue is only counted here and not drained, so these messages are reported as
		// unsent.
		int size = connection.getResendQueue().size();
		
		if (size > 0) {
			log.error("The resend queue contain {} messages. This impies that there are {} messages which have failed to be sent the queue ({}).",
					size, size, queue);
		}
	}

	@Override
	protected void configureConnectionFactory(String hostName, String password, int port, String username) {
		super.configureConnectionFactory(hostName, password, port, username);
	}

	@Override
	protected Connection getConnectionFromRabbitMQConnectionObject(RabbitMQProducerConnection connection) {
		Channel channel = connection.getChannel();
		return channel.getConnection();
	}

}
