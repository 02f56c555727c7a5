/*
 * Turns a queue payload string into a ReplayRequestObject by deserializing it as JSON.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.ReplayRequestObject;
import no.altavia.immensus.storage.queue.impl.consumer.api.MessageFactory;

/**
 * A MessageFacory for handling ReplayRequestObjectMessageQueueObjects.
 */
public class ReplayRequestObjectFactory implements MessageFactory<ReplayRequestObject> {

    /**
     * One serializer per factory instance, public and non-final, so it can be swapped.
     */
    public ObjectSerializer objectSerializer = new GenericObjectJsonSerializer(ReplayRequestObject.class, true);

    @Override
    public ReplayRequestObject createMessage(String message) {
        // Casts straight from the serializer; any other result type raises ClassCastException.
        return (ReplayRequestObject) objectSerializer.deserialize(message);
    }
}
