/*
 * Non-generic counterpart of GeneralQueueMessageConsumer fixed to SubSourceMessage: fetch the next
 * message from this consumer's own queue, then acknowledge it by passing the same message back.
 */
package no.altavia.immensus.storage.queue.api;

import java.io.IOException;

import no.altavia.immensus.storage.queue.dm.SubSourceMessage;
import no.altavia.immensus.storage.queue.exception.NoMoreMessagesInTheQueueException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public interface SubsourceIdentifiedStorageQueueConsumer {

    SubSourceMessage getNextMessageFromQueue() throws NoMoreMessagesInTheQueueException, IOException,
            NoNodesAvailableException;
    void ackReceivedMessages(boolean ack, SubSourceMessage sourceMessage) throws IOException;
    String getQueueName();
}
