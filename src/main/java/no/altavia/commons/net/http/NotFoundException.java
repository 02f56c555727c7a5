/*
 * Thrown by Http404Handler for a 404 response. It carries the request URI and the response status
 * line.
 */
package no.altavia.commons.net.http;

public class NotFoundException extends CommonsHttpException {

	private static final long serialVersionUID = -5418580135131757565L;

	public NotFoundException(String url) {
		super(url);
	}

	public NotFoundException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public NotFoundException(String url, String message) {
		super(url, message);
	}
}
