package no.altavia.immensus.storage.queue.impl.consumer.factories;

/**
 * A general factory that returns objectes based on the template inserted.
 */
public interface ConsumerFactory<T> {

    /**
     * The implementations here build a new consumer on every call.
     */
    public T createConsumer();
}
