/*
 * Keys of the client configuration map; AbstractHttpPropertyStorageQueueConsumer fills every key
 * except QUEUE_NAME.
 */
package no.altavia.immensus.storage.queue.api;

public enum RabbitMQClientProperties {

    NODES,
    CONSUMER_TIMEOUT,
    PREFETCH_SIZE,
    QUEUE_NAME,
    ACK_EVERY_MESSAGE
}
