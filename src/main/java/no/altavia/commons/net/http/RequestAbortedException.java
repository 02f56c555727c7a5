/*
 * Thrown by HttpClientDownloader when abort() set its flag while executeMethod ran, after the HTTP
 * call returns.
 */
package no.altavia.commons.net.http;

public class RequestAbortedException extends CommonsHttpException {

	private static final long serialVersionUID = -5142256243137753337L;

	public RequestAbortedException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public RequestAbortedException(String url, String message) {
		super(url, message);
	}
	
	public RequestAbortedException(String url) {
		super(url);
	}
}
