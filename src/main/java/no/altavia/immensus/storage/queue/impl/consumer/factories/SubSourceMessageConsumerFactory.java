/*
 * Supplies the sub-source variant of the general HTTP-property consumer. Its caller, the base
 * createConsumer, sets the locations, attaches the RabbitMQ consumer and validates it.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.immensus.storage.queue.dm.SubSourceMessage;
import no.altavia.immensus.storage.queue.impl.consumer.GeneralHttpPropertyQueueMessageConsumer;

/**
 * A AbstractConsumerFactory for creating SubSourceMessageQueueObjects.
 */
public class SubSourceMessageConsumerFactory extends AbstractGeneralHttpPropertyQueueMessageConsumerFactory<SubSourceMessage> {
    @Override
    protected GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> createProperInstance() {
        // Returned holding only its message factory; the base class fills in the rest.
        GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage> consumer = new GeneralHttpPropertyQueueMessageConsumer<SubSourceMessage>();
        // A new factory per call, so each consumer has its own serializer.
        SubSourceMessageFactory messageFactory = new SubSourceMessageFactory();
        consumer.setMessageFactory(messageFactory);
        return consumer;
    }
}
