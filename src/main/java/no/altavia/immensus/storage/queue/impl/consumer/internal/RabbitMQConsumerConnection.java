/*
 * Pairs the QueueingConsumer created for one queue with the prefetch size set on its channel, so
 * holders can pass both to MessageAcker; it also inherits the base timeout counter.
 */
package no.altavia.immensus.storage.queue.impl.consumer.internal;

import com.rabbitmq.client.QueueingConsumer;

import no.altavia.immensus.storage.queue.impl.internal.RabbitMQConnection;

public class RabbitMQConsumerConnection extends RabbitMQConnection {

	private final QueueingConsumer queueingConsumer;
	private final int prefetchSize;

	public RabbitMQConsumerConnection(int prefetchSize, QueueingConsumer queueingConsumer) {
		this.queueingConsumer = queueingConsumer;
		this.prefetchSize = prefetchSize;
	}

	public QueueingConsumer getQueueingConsumer() {
		return queueingConsumer;
	}

	public int getPrefetchSize() {
		return prefetchSize;
	}
}
