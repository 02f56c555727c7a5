package no.altavia.immensus.storage.queue.impl.producer.factories;

/**
 * Factory used to create producers that are dependent on properties in the produced instance
 * 
 * @param <T>
 *            Type of the produced object
 */
public interface ProducerFactory<T> {
    
    /**
     * Creates a queue producer of the specified type
     * 
     * @return An new instance of the specified type
     */
    public T createProducer();
    
}
