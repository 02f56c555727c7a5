/*
 * Unchecked exception raised when server slots cannot be supplied as requested; each constructor
 * only passes its message and cause to RuntimeException.
 */
package no.altavia.immensus.configuration.exceptions;

public class NoAvailableSlotsException extends RuntimeException {

    public NoAvailableSlotsException() {

    }

    public NoAvailableSlotsException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoAvailableSlotsException(String message) {
        super(message);
    }

    public NoAvailableSlotsException(Throwable cause) {
        super(cause);
    }
}
