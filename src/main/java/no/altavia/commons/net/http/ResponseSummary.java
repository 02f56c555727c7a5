package no.altavia.commons.net.http;

import org.apache.commons.httpclient.Header;

/**
 * What a {@link HttpDownloader} returns for one request: the body, the status code and line, the
 * response headers and the encoding the body was read with. Any of them may be unset (null or 0),
 * depending on the handler that built the summary.
 */
public class ResponseSummary {

	private String body;
	private int statusCode;
	private String statusLine;
	private Header[] headers;
	private String responseEncoding;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public void setStatusLine(String statusLine) {
		this.statusLine = statusLine;
	}

	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public String getResponseEncoding() {
		return responseEncoding;
	}

	public void setResponseEncoding(String responseEncoding) {
		this.responseEncoding = responseEncoding;
	}
}
