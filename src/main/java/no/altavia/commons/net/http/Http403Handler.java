/*
 * Turns a 403 response into an AccessDeniedException with the request URI and status line. It
 * never returns a body, and interrupt does nothing.
 */
package no.altavia.commons.net.http;

import no.altavia.commons.net.utils.NetUtils;

import org.apache.commons.httpclient.HttpMethod;

public class Http403Handler implements HttpResponseHandler {

	public void interrupt() {
		
	}

	public String response(HttpMethod executedMethod, RequestConfiguration configuration) {
		throw new AccessDeniedException(NetUtils.getUriAsStringFromMethod(executedMethod), executedMethod.getStatusLine().toString());
	}
}
