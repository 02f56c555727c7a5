/*
 * Checked exception for URL server failures, with no-arg, message and message-with-cause
 * constructors.
 */
package no.altavia.ws.urlserver;

public class UrlServerException extends Exception {
	private static final long serialVersionUID = 7930804333883682861L;
	
	public UrlServerException() {
		super();
	}
	public UrlServerException(String message) {
		super(message);
	}
	public UrlServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
