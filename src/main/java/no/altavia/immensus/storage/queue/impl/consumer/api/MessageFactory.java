/*
 * Declares how one received string becomes a typed queue message of one kind.
 */
package no.altavia.immensus.storage.queue.impl.consumer.api;

import no.altavia.immensus.storage.queue.dm.QueueMessage;

/**
 * Handles message translations for Objects.
 */
public interface MessageFactory<MESSAGE extends QueueMessage> {
    public MESSAGE createMessage(String message);
}
