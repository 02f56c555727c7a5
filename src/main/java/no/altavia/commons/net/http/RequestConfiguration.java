package no.altavia.commons.net.http;

/**
 * A configuration object that can be set by the consumer to alter the behavior
 * of a request made by an {@link HttpDownloader}.
 * 
 */
public class RequestConfiguration {

	/**
	 * Ten seconds in milliseconds: 10 * 1000 = 10000.
	 */
	private static final Integer DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
	private String responseEncoding;
	/**
	 * Every new configuration starts with the default timeout until one is set.
	 */
	private Integer connectTimeout = DEFAULT_CONNECT_TIMEOUT;

	/**
	 * Gets the encoding of the response. If the encoding is null then the
	 * default encoding will be used.
	 * 
	 * @return the response encoding.
	 */
	public String getResponseEncoding() {
		return responseEncoding;
	}

	/**
	 * Sets the response encoding.
	 * 
	 * @param responseEncoding
	 *            the new encoding.
	 */
	public void setResponseEncoding(String responseEncoding) {
		this.responseEncoding = responseEncoding;
	}

	public Integer getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Sets the connection timeout in milliseconds. The default value is 10
	 * seconds.
	 * 
	 * @param connectTimeout
	 *            the connection timeout in milliseconds.
	 */
	public void setConnectTimeout(Integer connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
}
