package no.altavia.commons.core.exceptions;

/**
 * Thrown when a looked-up entity does not exist.
 */
public class EntityNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EntityNotFoundException() {
		super();
	}
}
