/*
 * Turns a queue payload string into a SubSourceMessage using a JSON serializer bound to that
 * class.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.SubSourceMessage;
import no.altavia.immensus.storage.queue.impl.consumer.api.MessageFactory;

/**
 * A MessageFacory for handling SubSourceMessageQueueObjects.
 */
public class SubSourceMessageFactory implements MessageFactory<SubSourceMessage> {

    /**
     * Built once per factory instance; public and non-final, so it can be replaced after
     * construction.
     */
    public ObjectSerializer objectSerializer = new GenericObjectJsonSerializer(SubSourceMessage.class, true);

    @Override
    public SubSourceMessage createMessage(String message) {
        // If the serializer returns another type, this cast throws ClassCastException.
        SubSourceMessage subSourceMessage = (SubSourceMessage) objectSerializer.deserialize(message);
        return subSourceMessage;
    }
}
