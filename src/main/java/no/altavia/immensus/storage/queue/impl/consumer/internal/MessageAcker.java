package no.altavia.immensus.storage.queue.impl.consumer.internal;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.QueueingConsumer;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acks in batches. With a prefetch of N, only delivery tags that are multiples of N are acked, and
 * each ack covers every earlier tag too.
 */
public class MessageAcker {

	private boolean ackEveryMessage = false;

	Logger log = LoggerFactory.getLogger(getClass());

	public static final boolean ACK_MULTIPLE_UP_TO_DELIVERY_TAG = true;

	public static final boolean REQUEUE_AFTER_NACK = true;

	public static final boolean NACK_MULTIPLE_MESSAGES_UP_TO_DELIVERY_TAG = false;

	/**
	 * Ack delivery tag to the broker if the delivery tag is a multiple of the
	 * prefetchsize, or every message if ackEveryMessage is set. A closed
	 * channel is logged and nothing is acked. If ack is false the message is
	 * nacked and requeued.
	 * 
	 * @throws IOException
	 *             if consumer could not ack or nack message
	 */
	public void ackReceivedMessage(boolean ack, QueueingConsumer queueingConsumer, Long deliveryTag, int prefetchSize) throws IOException {
		Channel channel = queueingConsumer.getChannel();
		if (ack) {
			ackIfDeliveryTagModulusPrefetchSize(deliveryTag, prefetchSize, channel);
		} else {
			// A nack covers this tag only and requeues it, so the broker redelivers it. Earlier
			// unacked tags stay pending.
			channel.basicNack(deliveryTag, NACK_MULTIPLE_MESSAGES_UP_TO_DELIVERY_TAG, REQUEUE_AFTER_NACK);
		}
	}

	private void ackIfDeliveryTagModulusPrefetchSize(Long deliveryTag, int prefetchSize, Channel channel) throws IOException {
		// Example: with prefetch 10, acks go out at tags 10, 20 and 30, and tags 1-9 are covered
		// by the multiple ack at 10. prefetchSize must be non-zero, because % 0 throws
		// ArithmeticException.
		boolean deliveryTagIsAMultipleOfPrefetchSize = deliveryTag % prefetchSize == 0;
		boolean channelIsOpen = channel.isOpen();
		// The log runs before the ack decision, so a closed channel is reported even for tags that
		// would not be acked.
		logIfClosedChannel(deliveryTag, channel, channelIsOpen);

		if (deliveryTagIsAMultipleOfPrefetchSize || ackEveryMessage) {
			if (channelIsOpen) {
				log.debug("Acking messages up to  delivery tag {}", deliveryTag);
				boolean ackMultipleUpToDeliveryTag = ACK_MULTIPLE_UP_TO_DELIVERY_TAG;
				if (ackEveryMessage) {
					// In per-message mode only this tag is acked (multiple=false).
					ackMultipleUpToDeliveryTag = !ACK_MULTIPLE_UP_TO_DELIVERY_TAG;
				}
				channel.basicAck(deliveryTag, ackMultipleUpToDeliveryTag);
			}
		}
	}

	private void logIfClosedChannel(Long deliveryTag, Channel channel, boolean channelIsOpen) {
		if (!channelIsOpen) {
			ShutdownSignalException closeReason = channel.getCloseReason();
			log.warn("The channel was closed when the consumer tried to ack with delivery tag {}.", deliveryTag, closeReason);
		}
	}

	public boolean isAckEveryMessage() {
		return ackEveryMessage;
	}

	public void setAckEveryMessage(boolean ackEveryMessage) {
		this.ackEveryMessage = ackEveryMessage;
	}

}
