/*
 * Typed pull-and-acknowledge contract: callers fetch the next message from the consumer's queue,
 * process it, then hand that same message back for acknowledgement.
 */
package no.altavia.immensus.storage.queue.api;

import java.io.IOException;

import no.altavia.immensus.storage.queue.dm.QueueMessage;
import no.altavia.immensus.storage.queue.exception.NoMoreMessagesInTheQueueException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public interface GeneralQueueMessageConsumer<MESSAGE extends QueueMessage> {

    MESSAGE getNextMessageFromQueue() throws NoMoreMessagesInTheQueueException, IOException,
        NoNodesAvailableException;
    /**
     * Pass a message returned by getNextMessageFromQueue, since the implementation acknowledges
     * through the ConsumerMessage attached to it.
     */
    void ackReceivedMessages(boolean ack, MESSAGE message) throws IOException;
    String getQueueName();
}
