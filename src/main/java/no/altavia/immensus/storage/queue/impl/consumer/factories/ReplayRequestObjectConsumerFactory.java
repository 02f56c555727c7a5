/*
 * Supplies the replay-request variant of the general HTTP-property consumer to the abstract
 * factory. That factory's createConsumer completes the setup with configuration locations, a
 * RabbitMQ consumer and a validation step.
 */
package no.altavia.immensus.storage.queue.impl.consumer.factories;

import no.altavia.immensus.storage.queue.dm.ReplayRequestObject;
import no.altavia.immensus.storage.queue.impl.consumer.GeneralHttpPropertyQueueMessageConsumer;

/**
 * A AbstractConsumerFactory for creating ReplayRequestObjectMessageQueueObjects.
 */
public class ReplayRequestObjectConsumerFactory extends AbstractGeneralHttpPropertyQueueMessageConsumerFactory<ReplayRequestObject> {
    @Override
    protected GeneralHttpPropertyQueueMessageConsumer<ReplayRequestObject> createProperInstance() {
        // Only the message factory is attached here; the base class sets the rest.
        GeneralHttpPropertyQueueMessageConsumer<ReplayRequestObject> replayConsumer =
                new GeneralHttpPropertyQueueMessageConsumer<ReplayRequestObject>();
        // Each call creates its own ReplayRequestObjectFactory and so its own serializer.
        ReplayRequestObjectFactory messageFactory = new ReplayRequestObjectFactory();
        replayConsumer.setMessageFactory(messageFactory);
        return replayConsumer;
    }
}
