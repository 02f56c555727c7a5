/*
 * Converts between SubSourceMessage and its JSON string through one shared
 * GenericObjectJsonSerializer. serialize builds the message from its three parts and encodes it.
 * convertToSubSourceMessage decodes a received ConsumerMessage and attaches it to the result so
 * the result can later be acknowledged.
 */
package no.altavia.immensus.storage.queue.impl;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.queue.dm.ConsumerMessage;
import no.altavia.immensus.storage.queue.dm.SubSourceMessage;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;

public class SubSourceMessageQueueSerializer {

    /**
     * Public and non-final, so a different ObjectSerializer can be assigned; deserialize results
     * are cast to SubSourceMessage, so a replacement must produce that type.
     */
    public ObjectSerializer objectSerializer = new GenericObjectJsonSerializer(SubSourceMessage.class, true);

    public String serialize(Long subSourceId, String uri, String message) throws DataSerializationException {
        SubSourceMessage inputJsonFileMessage = createSubSourceMessage(subSourceId, uri, message);
        String serializedMessage = null;
        try {
            serializedMessage = objectSerializer.serialize(inputJsonFileMessage);
        } catch (Exception e) {
            // Any exception from the serializer, checked or unchecked, is wrapped, so callers of
            // serialize see only DataSerializationException.
            throw new DataSerializationException("Before the date was sent on the staging queue it is serialized. This serialisation failed", e);
        }
        return serializedMessage;
    }

    private SubSourceMessage createSubSourceMessage(Long subSourceId, String uri, String message) {
        SubSourceMessage inputJsonFileMessage = new SubSourceMessage();
        inputJsonFileMessage.setMessage(message);
        inputJsonFileMessage.setSubSourceId(subSourceId);
        inputJsonFileMessage.setUri(uri);
        return inputJsonFileMessage;
    }

    public SubSourceMessage convertToSubSourceMessage(ConsumerMessage message) {
        // Unlike serialize, failures here are not wrapped, and a result of another type fails at
        // the cast.
        SubSourceMessage subSourceMessage = (SubSourceMessage)objectSerializer.deserialize(message.getMessage());
        subSourceMessage.setConsumerMessage(message);
        return subSourceMessage;
    }
}
