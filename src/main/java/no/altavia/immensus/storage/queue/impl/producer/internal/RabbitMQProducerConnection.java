/*
 * Holds one queue's confirm-mode channel together with its confirm listener and the resend queue
 * they share, and owns the thread that drains that queue. The pool creates one instance per queue,
 * and startResendCleanup starts a RequeueCleanupThread that republishes NACKed messages through
 * the given RabbitMQProducer.
 */
package no.altavia.immensus.storage.queue.impl.producer.internal;

import com.rabbitmq.client.Channel;

import java.util.Queue;

import no.altavia.immensus.storage.queue.impl.internal.RabbitMQConnection;
import no.altavia.immensus.storage.queue.impl.producer.RabbitMQProducer;

public class RabbitMQProducerConnection extends RabbitMQConnection {
    private final Channel channel;
    private final RabbitMQProducerConfirmListener confirmListener;
    private final Queue<ResendMessage> resendQueue;

    /**
     * Null until startResendCleanup or setResendThread assigns it.
     */
    private Thread resendThread;

    public RabbitMQProducerConnection(Channel channel, RabbitMQProducerConfirmListener confirmListener,
            Queue<ResendMessage> resendQueue) {
        this.channel = channel;
        this.confirmListener = confirmListener;
        this.resendQueue = resendQueue;
    }

    public void startResendCleanup(RabbitMQProducer mqProducer) {
        // A new drain thread starts only when none exists or the previous one has ended, so
        // repeated calls while it runs start no second thread.
        if (resendThread == null || !resendThread.isAlive()) {
            RequeueCleanupThread requeueCleanupThread = new RequeueCleanupThread(resendQueue, mqProducer);

            resendThread = new Thread(requeueCleanupThread);
            resendThread.start();
        }
    }

    
    public Channel getChannel() {
        return channel;
    }

    
    public RabbitMQProducerConfirmListener getConfirmListener() {
        return confirmListener;
    }

    
    public Queue<ResendMessage> getResendQueue() {
        return resendQueue;
    }

    
    public void setResendThread(Thread resendThread) {
        this.resendThread = resendThread;
    }

    
    public Thread getResendThread() {
        return resendThread;
    }

}
