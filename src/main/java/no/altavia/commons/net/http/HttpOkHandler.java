/*
 * Turns a 200 response into a string body. The charset comes from the configuration first, else
 * from the GetMethod or PostMethod response charset. The stream is unwrapped when Content-Encoding
 * names gzip, then read line by line. An empty result or a read failure becomes an exception, and
 * the reader is closed once it exists.
 */
package no.altavia.commons.net.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import no.altavia.commons.net.utils.NetUtils;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderElement;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 200. OK handler.
 * 
 */
public class HttpOkHandler implements HttpResponseHandler {

	/**
	 * Sets only the StringBuffer's first allocation; longer bodies grow past it.
	 */
	private int readBufferInit = 2048;

	private Logger logger = LoggerFactory.getLogger(getClass());

	public String response(HttpMethod executedMethod, RequestConfiguration configuration) {
		BufferedReader responseReader = null;
		try {
			// The handler contract allows a null configuration, so that case falls through to the
			// method's own charset.
			String encoding = configuration != null ? configuration.getResponseEncoding() : null;
			if (encoding == null) {
				if (executedMethod instanceof GetMethod) {
					encoding = ((GetMethod)executedMethod).getResponseCharSet();
				} else if (executedMethod instanceof PostMethod) {
					encoding = ((PostMethod)executedMethod).getResponseCharSet();
				}				
			}
			InputStream responseBodyAsStream = executedMethod.getResponseBodyAsStream();
			responseBodyAsStream = checkIfTheInputStreamIsGzipEncodedAndCreateANewStream(executedMethod, responseBodyAsStream);
			responseReader = new BufferedReader(new InputStreamReader(responseBodyAsStream, encoding));
			StringBuffer buffer = new StringBuffer(readBufferInit);
			String line;
			// readLine drops the line terminators, so each line gets DOCUMENT_LINESEP back. For
			// example, "a\r\nb" becomes "a", sep, "b", sep.
			while ((line = responseReader.readLine()) != null) {
				buffer.append(line);
				buffer.append(HttpDownloader.DOCUMENT_LINESEP);
			}
			// Zero length means readLine returned null at once. A body of one empty line still has
			// a separator and passes.
			if (buffer.length() == 0) {
				throw new NullResponseBodyException(NetUtils.getUriAsStringFromMethod(executedMethod), "The response body was empty. This indicates a possible transfer error.");
			}
			return buffer.toString();

		} catch (IOException ex) {
			String message = "The response body from the server could not be read.";
			throw new ResponseReadException(NetUtils.getUriAsStringFromMethod(executedMethod), message, ex);
		} finally {
			if (responseReader != null) {
				try {
					responseReader.close();
				} catch (IOException e) {
					logger.warn("IOException while closing stream reader.", e);
				}
			}
		}
	}

	/**
	 * Each Content-Encoding header is checked in turn, and the stream is replaced only where a
	 * gzip element appears.
	 */
	private InputStream checkIfTheInputStreamIsGzipEncodedAndCreateANewStream(HttpMethod executedMethod, InputStream responseBodyAsStream) throws IOException {
		Header[] responseHeaders = executedMethod.getResponseHeaders("Content-Encoding");
		if (responseHeaders == null) {
			return responseBodyAsStream;
		}
		for (Header requestHeader : responseHeaders) {
			responseBodyAsStream = checkHeaderElementsInResponse(responseBodyAsStream, requestHeader);
		}
		return responseBodyAsStream;
	}

	private InputStream checkHeaderElementsInResponse(InputStream responseBodyAsStream, Header requestHeader) throws IOException {
		HeaderElement headerElements[] = requestHeader.getElements();
		for (HeaderElement headerElement : headerElements) {
			String name = headerElement.getName();
			// The match ignores case, and each gzip element wraps the current stream again, so two
			// gzip entries unzip twice.
			if (name.equalsIgnoreCase("gzip")) {
				responseBodyAsStream = new GZIPInputStream(responseBodyAsStream);
			}
		}
		return responseBodyAsStream;
	}

	public void interrupt() {
	}

	public int getReadBufferInit() {
		return readBufferInit;
	}

	/**
	 * Sets the initial size of the internal char buffer used to read responses.
	 * 
	 * @param readBufferInit
	 *            the size of the buffer to be allocated for reading responses.
	 */
	public void setReadBufferInit(int readBufferInit) {
		this.readBufferInit = readBufferInit;
	}
}
