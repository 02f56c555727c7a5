/*
 * Turns a 404 response into a NotFoundException with the request URI and status line. It never
 * returns a body, and interrupt does nothing.
 */
package no.altavia.commons.net.http;

import no.altavia.commons.net.utils.NetUtils;

import org.apache.commons.httpclient.HttpMethod;

public class Http404Handler implements HttpResponseHandler {

	public String response(HttpMethod executedMethod, RequestConfiguration configuration) {
		throw new NotFoundException(NetUtils.getUriAsStringFromMethod(executedMethod), executedMethod.getStatusLine().toString());
	}

	public void interrupt() {
	}
}
