/*
 * Turns a JSON string from the queue into an ArchiveShardQueueMessage by deserializing it and
 * casting the result.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.ArchiveShardQueueMessage;
import no.altavia.immensus.storage.queue.impl.consumer.api.MessageFactory;

/**
 * A MessageFacory for handling ArchiveShardMessageQueueObjects.
 */
public class ArchiveShardMessageFactory implements MessageFactory<ArchiveShardQueueMessage> {

    /**
     * Created once per factory for the ArchiveShardQueueMessage class; it is public and not final,
     * so another serializer can be assigned later.
     */
    public ObjectSerializer objectSerializer = new GenericObjectJsonSerializer(ArchiveShardQueueMessage.class, true);

    @Override
    public ArchiveShardQueueMessage createMessage(String message) {
        // If deserialize returns an object of another type, this cast throws ClassCastException.
        ArchiveShardQueueMessage archiveShardQueueMessage = (ArchiveShardQueueMessage) objectSerializer.deserialize(message);
        return archiveShardQueueMessage;
    }
}
