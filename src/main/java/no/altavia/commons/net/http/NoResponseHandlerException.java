/*
 * Thrown by HttpClientDownloader when the response status has no entry in its handler map, for
 * example a 500 with only the default handlers.
 */
package no.altavia.commons.net.http;

public class NoResponseHandlerException extends CommonsHttpException {

	private static final long serialVersionUID = 7027330980388470821L;

	public NoResponseHandlerException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public NoResponseHandlerException(String url, String message) {
		super(url, message);
	}
	
	public NoResponseHandlerException(String url) {
		super(url);
	}
}
