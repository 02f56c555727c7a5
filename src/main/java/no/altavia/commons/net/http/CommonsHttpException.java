package no.altavia.commons.net.http;

/**
 * Base of the exceptions the http downloaders throw. Unchecked, so callers may leave it to their
 * own callers. Carries the url of the request that failed.
 */
public class CommonsHttpException extends RuntimeException {

	private static final long serialVersionUID = -6329457012860527613L;

	private final String url;

	public CommonsHttpException(String url) {
		super(url);
		this.url = url;
	}

	public CommonsHttpException(String url, String message) {
		super(message);
		this.url = url;
	}

	public CommonsHttpException(String url, String message, Throwable cause) {
		super(message, cause);
		this.url = url;
	}

	/**
	 * @return the url of the request that failed, may be null.
	 */
	public String getUrl() {
		return url;
	}
}
