/*
 * Thrown by MessageReceiver on broker shutdown or consumer cancellation, without message or cause.
 */
package no.altavia.immensus.storage.queue.impl.consumer.internal;

public class GetNextMessageException extends Exception {

    private static final long serialVersionUID = 1L;

}
