/*
 * Thrown by HttpOkHandler when reading the body yields no characters at all, before any line
 * separator is appended.
 */
package no.altavia.commons.net.http;

public class NullResponseBodyException extends CommonsHttpException {

	private static final long serialVersionUID = -5104125712455058059L;

	public NullResponseBodyException(String url, String message, Throwable cause) {
		super(url, message, cause);
	}

	public NullResponseBodyException(String url, String message) {
		super(url, message);
	}
	
	public NullResponseBodyException(String url) {
		super(url);
	}
}
