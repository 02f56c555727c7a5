package no.altavia.commons.net.http;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Handles responses from http requests.
 * 
 */
public interface HttpResponseHandler {

	/**
	 * Extract data from response.
	 * 
	 * @param executedMethod
	 *            the method that has been executed.
	 * @param configuration
	 *            the request configuration, may be null.
	 * @return the data extracted from the response.
	 */
	String response(HttpMethod executedMethod, RequestConfiguration configuration);

	/**
	 * Called if the request should be interrupted.
	 */
	void interrupt();
}
