/*
 * Pulls one delivery at a time from a RabbitMQ QueueingConsumer and turns it into a
 * ConsumerMessage holding the body text and the delivery tag. A wait longer than consumeTimeout
 * milliseconds becomes ConsumerTimeoutException, broker shutdown or consumer cancellation becomes
 * GetNextMessageException, and an interrupted wait returns null.
 */
package no.altavia.immensus.storage.queue.impl.consumer.internal;

import com.rabbitmq.client.ConsumerCancelledException;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownSignalException;

import no.altavia.immensus.storage.queue.dm.ConsumerMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageReceiver {

	private static final long DEFAULT_TIMEOUT = 5000L;
	/**
	 * Milliseconds passed to nextDelivery; 5000 unless changed through the setter.
	 */
	private long consumeTimeout = DEFAULT_TIMEOUT;

	private final Logger log = LoggerFactory.getLogger(MessageReceiver.class);

	/**
	 * Returns null if the wait is interrupted; the thread's interrupt status is restored.
	 */
	public ConsumerMessage getNextMessageFromQueueConsumer(QueueingConsumer queueingConsumer) throws ConsumerTimeoutException, GetNextMessageException {
		ConsumerMessage consumerMessage = null;
		try{
			QueueingConsumer.Delivery message = queueingConsumer.nextDelivery(getConsumeTimeout());
			// nextDelivery returns null when the timeout elapses with no delivery, so null here
			// means a timeout, not an empty message.
			if(message == null){
				throw new ConsumerTimeoutException();
			}
			log.debug("Received message with deliverytag {}.", message.getEnvelope().getDeliveryTag());	
			consumerMessage = buildConsumerMessage(message);
		} catch (ShutdownSignalException e) {
			log.error("Broker has been shut down ", e);
			throw new GetNextMessageException();
		} catch (ConsumerCancelledException e) {
			log.error("Comsumer has been cancled", e);
			throw new GetNextMessageException();
		} catch (InterruptedException e) {
			log.error("", e);
			// Restores the interrupt flag that catching the exception cleared, so callers can
			// still see it; consumerMessage stays null.
			Thread.currentThread().interrupt();
		}
		return consumerMessage;
	}
	
	private ConsumerMessage buildConsumerMessage(QueueingConsumer.Delivery message) {
		// Decodes the body with the platform default charset.
		String messagePayload = new String(message.getBody());
		long deliveryTag = message.getEnvelope().getDeliveryTag();
		ConsumerMessage consumerMessage= new ConsumerMessage(messagePayload, deliveryTag);
		return consumerMessage;
	}
	
	public long getConsumeTimeout() {
		return consumeTimeout;
	}

	public void setConsumeTimeout(long consumeTimeout) {
		this.consumeTimeout = consumeTimeout;
	}
}
