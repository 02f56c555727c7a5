package no.altavia.xml.parsers;

/**
 * Thrown by the Castor parsers when a mapping cannot be loaded or a document cannot be
 * (un)marshalled.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}

}
