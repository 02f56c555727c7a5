/*
 * Turns a queue payload string into an IndexQueueMessage using a JSON serializer bound to that
 * class.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.IndexQueueMessage;
import no.altavia.immensus.storage.queue.impl.consumer.api.MessageFactory;

/**
 * A MessageFacory for handling IndexQueueMessageqeueObjects.
 */
public class IndexQueueMessageFactory implements MessageFactory<IndexQueueMessage> {

    /**
     * Public and mutable, so callers may replace the serializer after construction; it is created
     * once per factory instance.
     */
    public ObjectSerializer objectSerializer = new GenericObjectJsonSerializer(IndexQueueMessage.class, true);

    @Override
    public IndexQueueMessage createMessage(String message) {
        // The cast throws ClassCastException if the serializer yields any other type.
        IndexQueueMessage indexQueueMessage = (IndexQueueMessage) objectSerializer.deserialize(message);
        return indexQueueMessage;
    }
}
