/*
 * Typed publishing contract for QueueMessage subtypes; a send can fail with an I/O error, with no
 * reachable node, or while serializing the message.
 */
package no.altavia.immensus.storage.queue.api;

import java.io.IOException;

import no.altavia.immensus.storage.queue.dm.QueueMessage;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public interface GeneralQueueMessageProducer<MESSAGE extends QueueMessage> {

    void sendToQueue(MESSAGE message) throws IOException,
            NoNodesAvailableException, DataSerializationException;
}
