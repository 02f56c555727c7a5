package no.altavia.immensus.storage.queue.exception;

/**
 * A message could not be serialized before it was sent. Checked, and not an IOException, so
 * callers can tell it from transport failures.
 */
public class DataSerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataSerializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
