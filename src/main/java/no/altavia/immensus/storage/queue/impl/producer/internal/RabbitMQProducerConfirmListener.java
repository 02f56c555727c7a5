/*
 * Tracks messages published on a confirm-mode RabbitMQ channel until the broker confirms them, and
 * moves negatively acknowledged ones into a resend queue shared with the connection and its drain
 * thread. Each publish is recorded with addDeliveryTag; handleAck drops entries, and handleNack
 * re-enqueues their payloads tagged with this listener's queue name.
 */
package no.altavia.immensus.storage.queue.impl.producer.internal;

import com.rabbitmq.client.ConfirmListener;

import java.io.IOException;
import java.util.Collections;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RabbitMQProducerConfirmListener implements ConfirmListener {

	Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Delivery tag to serialized payload, kept sorted so that a range of tags up to a given one
	 * can be taken with headMap.
	 */
	private final SortedMap<Long, String> unConfirmedMessageDeliveryTags;
	private final Queue<ResendMessage> resendMessages;
	private final String queue;

	public RabbitMQProducerConfirmListener(Queue<ResendMessage> resendMessages, String queue) {
		// Wrapped as synchronized because publishers add tags while the client's confirm callbacks
		// remove them.
		unConfirmedMessageDeliveryTags = Collections.synchronizedSortedMap(new TreeMap<Long, String>());
		this.resendMessages = resendMessages;
		this.queue = queue;
	}

	@Override
	public void handleNack(long deliveryTag, boolean multiple) throws IOException {
		log.warn("NACK received with delivery tag: {}", deliveryTag);

		// A multiple NACK covers every unconfirmed tag up to and including deliveryTag.
		if (multiple) {
			// Iterating a view of a synchronized map requires holding the map's own lock, or a
			// concurrent put or remove could break the iteration.
			synchronized (unConfirmedMessageDeliveryTags) {
				// headMap excludes its upper bound, so deliveryTag + 1 includes the tag itself;
				// with tags 3, 5 and 7 pending, a multiple NACK for 5 resends 3 and 5 and leaves
				// 7.
				SortedMap<Long, String> nacked = unConfirmedMessageDeliveryTags.headMap(deliveryTag + 1);
				for (String nackedMessage : nacked.values()) {
					resendMessages.add(new ResendMessage(nackedMessage, queue));
				}
				// Clearing the view removes those entries from the backing map, so a later NACK
				// cannot resend them again.
				nacked.clear();
			}
			return;
		}
		String message = unConfirmedMessageDeliveryTags.remove(deliveryTag);

		// A tag that was never recorded, or was already confirmed, is only logged.
		if (message == null) {
			log.error("Message with deliverytag {} have received  a NACK signal, but was not found in the unConfirmedMessagesMap", deliveryTag);
		} else {
			resendMessages.add(new ResendMessage(message, queue));
		}
	}

	@Override
	public void handleAck(long deliveryTag, boolean multiple) throws IOException {
		log.debug("ACK received with delivery tag: {}", deliveryTag);

		if (multiple) {
			// Confirms every tag up to and including deliveryTag
			unConfirmedMessageDeliveryTags.headMap(deliveryTag + 1).clear();
		} else {
			unConfirmedMessageDeliveryTags.remove(deliveryTag);
		}

	}
	
	/**
	 * This must run before the broker can confirm the tag; if the ACK arrives first, nothing is
	 * removed and the entry stays in the map.
	 */
	public void addDeliveryTag(long deliveryTag, String serializedData) {
		unConfirmedMessageDeliveryTags.put(deliveryTag, serializedData);
	}

	public SortedMap<Long, String> getUnConfirmedMessageDeliveryTags() {
		return unConfirmedMessageDeliveryTags;
	}

}
