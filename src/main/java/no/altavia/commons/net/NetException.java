package no.altavia.commons.net;

/**
 * Thrown when a network operation (e-mail, NNTP) fails or is misconfigured.
 */
public class NetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetException(String message) {
		super(message);
	}

	public NetException(String message, Throwable cause) {
		super(message, cause);
	}
}
