/*
 * Publishes a payload tagged with a sub-source id and URI, the same three values
 * SubSourceMessageQueueSerializer packs into one SubSourceMessage.
 */
package no.altavia.immensus.storage.queue.api;

import java.io.IOException;

import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;

public interface SubsourceIdentifiedStorageQueueProducer {

    void sendToQueue(Long subSourceId, String uri, String message) throws IOException, NoNodesAvailableException, DataSerializationException;
	String getQueueName();
}
