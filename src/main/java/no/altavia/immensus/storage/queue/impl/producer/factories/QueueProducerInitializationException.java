/*
 * Unchecked exception that the base factory's createProducer throws to wrap any exception from a
 * new producer's afterPropertiesSet, so callers need not handle checked exceptions.
 */
package no.altavia.immensus.storage.queue.impl.producer.factories;

import no.altavia.commons.lang.ExceptionThrower;

public class QueueProducerInitializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;	
	/**
	 * Shared ExceptionThrower bound to this exception class.
	 */
	public static final ExceptionThrower<QueueProducerInitializationException> et = ExceptionThrower
			.instance(QueueProducerInitializationException.class);

	public QueueProducerInitializationException() {

	}

	public QueueProducerInitializationException(String message, Throwable cause) {
		super(message, cause);

	}

	public QueueProducerInitializationException(String message) {
		super(message);

	}

	public QueueProducerInitializationException(Throwable cause) {
		super(cause);

	}

}
