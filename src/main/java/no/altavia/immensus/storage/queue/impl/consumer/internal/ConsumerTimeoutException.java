/*
 * Checked exception that MessageReceiver throws when no delivery arrives within its consume
 * timeout; it has the four standard constructors and a static ExceptionThrower created for this
 * class.
 */
package no.altavia.immensus.storage.queue.impl.consumer.internal;

import no.altavia.commons.lang.ExceptionThrower;

public class ConsumerTimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

	public static final ExceptionThrower<ConsumerTimeoutException> et = ExceptionThrower.instance(ConsumerTimeoutException.class);

    public ConsumerTimeoutException() {
        super();
    }

    public ConsumerTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConsumerTimeoutException(String message) {
        super(message);
    }

    public ConsumerTimeoutException(Throwable cause) {
        super(cause);
    }

}
