/*
 * Thrown by HttpClientDownloader when executing a request raises a SocketTimeoutException. It
 * wraps that exception and the request URI.
 */
package no.altavia.commons.net.http;

public class ConnectionTimedOutException extends CommonsHttpException {

	private static final long serialVersionUID = 899145885955751445L;

	public ConnectionTimedOutException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public ConnectionTimedOutException(String url, String message) {
		super(url, message);
	}
	
	public ConnectionTimedOutException(String url) {
		super(url);
	}
}
