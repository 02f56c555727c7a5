package no.altavia.commons.core.exceptions;

/**
 * Thrown when the start of a range lies after its end.
 */
public class InvalidRangeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidRangeException(String message) {
		super(message);
	}
}
