/*
 * Thrown by Http403Handler when a server answers 403. It carries the request URI and the response
 * status line.
 */
package no.altavia.commons.net.http;

public class AccessDeniedException extends CommonsHttpException {

	private static final long serialVersionUID = 3104597833864142472L;

	public AccessDeniedException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public AccessDeniedException(String url, String message) {
		super(url, message);
	}
	
	public AccessDeniedException(String url) {
		super(url);
	}
}
