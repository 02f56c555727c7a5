/*
 * Thrown by HttpClientDownloader when executing a request raises an IOException that is neither an
 * HttpException nor a socket timeout.
 */
package no.altavia.commons.net.http;

public class ConnectionRefusedException extends CommonsHttpException {

	private static final long serialVersionUID = 3101491958046570537L;

	public ConnectionRefusedException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public ConnectionRefusedException(String url, String message) {
		super(url, message);
	}
	
	public ConnectionRefusedException(String url) {
		super(url);
	}
}
