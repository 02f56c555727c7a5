/*
 * Plugs the archive-shard message type into the abstract consumer factory. This class only builds
 * the bare consumer; the base createConsumer then sets the three configuration locations, attaches
 * a new RabbitMQ consumer and runs validation.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.immensus.storage.queue.dm.ArchiveShardQueueMessage;
import no.altavia.immensus.storage.queue.impl.consumer.GeneralHttpPropertyQueueMessageConsumer;

/**
 * A AbstractConsumerFactory for creating ArchiveShardMessageQueueObjects.
 */
public class ArchiveShardConsumerFactory extends AbstractGeneralHttpPropertyQueueMessageConsumerFactory<ArchiveShardQueueMessage> {
    @Override
    protected GeneralHttpPropertyQueueMessageConsumer<ArchiveShardQueueMessage> createProperInstance() {
        // At this point only the message factory is set; everything else is filled in by the base
        // class before afterPropertiesSet is called.
        GeneralHttpPropertyQueueMessageConsumer<ArchiveShardQueueMessage> archivedShardConsumer =
                new GeneralHttpPropertyQueueMessageConsumer<ArchiveShardQueueMessage>();
        // A new message factory on each call, so each consumer gets its own serializer instance.
        ArchiveShardMessageFactory messageFactory = new ArchiveShardMessageFactory();
        archivedShardConsumer.setMessageFactory(messageFactory);
        return archivedShardConsumer;
    }
}
