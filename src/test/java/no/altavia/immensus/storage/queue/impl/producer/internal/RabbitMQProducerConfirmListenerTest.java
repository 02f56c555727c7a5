/*
 * Registers five delivery tags with messages on a confirm listener and checks how broker confirms
 * settle them. NACKed messages move to the resend queue together with the listener's queue name,
 * and ACKed ones leave the unconfirmed map.
 */
package no.altavia.immensus.storage.queue.impl.producer.internal;

import static org.junit.Assert.assertEquals;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;

public class RabbitMQProducerConfirmListenerTest {

	@Test
	public void nacksQueueTheirMessagesForResendAndAcksConfirmThem() throws Exception {
		Queue<ResendMessage> resend = new ConcurrentLinkedQueue<ResendMessage>();
		RabbitMQProducerConfirmListener listener = new RabbitMQProducerConfirmListener(resend, "q");
		for (long tag = 1; tag <= 5; tag++) {
			listener.addDeliveryTag(tag, "m" + tag);
		}

		// A multiple NACK covers every unconfirmed tag up to the given one.
		listener.handleNack(2, true);
		assertEquals(2, resend.size());
		assertEquals("m1", resend.poll().getMessage());
		ResendMessage second = resend.poll();
		assertEquals("m2", second.getMessage());
		assertEquals("q", second.getQueue());

		// A single NACK at tag 4 resends only m4, so m3 stays unconfirmed.
		listener.handleNack(4, false);
		assertEquals("m4", resend.poll().getMessage());

		// A single ACK at tag 5 removes only that tag, so m3 is the only entry left, still under
		// tag 3.
		listener.handleAck(5, false);
		assertEquals(1, listener.getUnConfirmedMessageDeliveryTags().size());
		assertEquals("m3", listener.getUnConfirmedMessageDeliveryTags().get(3L));
	}
}
