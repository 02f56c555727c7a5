/*
 * Thrown by HttpOkHandler when an IOException occurs while opening, unzipping or reading the
 * response body.
 */
package no.altavia.commons.net.http;

public class ResponseReadException extends CommonsHttpException {

	private static final long serialVersionUID = -2582486461424266908L;

	public ResponseReadException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public ResponseReadException(String url, String message) {
		super(url, message);
	}
	
	public ResponseReadException(String url) {
		super(url);
	}
}
