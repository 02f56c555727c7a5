/*
 * Runs as a background loop that takes NACKed messages from a resend queue and publishes them
 * again through a RabbitMQProducer, one message per pass, with a short pause after each pass. It
 * ends only when interrupted during that pause.
 */
package no.altavia.immensus.storage.queue.impl.producer.internal;

import java.util.Queue;

import no.altavia.immensus.storage.queue.impl.producer.RabbitMQProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequeueCleanupThread implements Runnable {
	/**
	 * The pause in milliseconds, so at most about ten messages are resent per second.
	 */
	private static final long DEFAULT_SLEEP_INTERVAL_FOR_CLEANUP_THREAD = 100;
	private final Queue<ResendMessage> resendQueue;
	private final RabbitMQProducer rabbitMQProducer;
    private Logger log = LoggerFactory.getLogger(getClass());

	public RequeueCleanupThread(Queue<ResendMessage> resendQueue, RabbitMQProducer rabbitMQProducer) {
		this.resendQueue = resendQueue;
		this.rabbitMQProducer = rabbitMQProducer;
	}

	@Override
	public void run() {
		while (true) {
			ResendMessage resendMessage;
			resendMessage = resendQueue.poll();
			
			if (resendMessage != null) {
				try {
					rabbitMQProducer.sendToQueue(resendMessage.getQueue(), resendMessage.getMessage());
				} catch (Exception e) {
					log.warn("There are messages in the resend queue. The resend thread is not able to send message back to queue. The message is retried utnil the process is shut down", e);
					// A failed send returns the message to the tail, so it is retried after the
					// others, with no limit on attempts.
					resendQueue.add(resendMessage);
				}
			}

			try {
				Thread.sleep(DEFAULT_SLEEP_INTERVAL_FOR_CLEANUP_THREAD);
			} catch (InterruptedException e) {
				// An interrupt ends the loop, and anything still queued is logged as lost but not
				// sent.
				if (resendQueue.size() > 0) {
					log.error("There was {} messages left in the resend queue when interrupted. These message are lost",resendQueue.size());
				}	
				return;
			}
		}
	}

	public Queue<ResendMessage> getResendQueue() {
		return resendQueue;
	}

}
