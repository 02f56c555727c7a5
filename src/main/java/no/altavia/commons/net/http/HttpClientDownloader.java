package no.altavia.commons.net.http;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import no.altavia.commons.net.cookies.CookiesHandler;
import no.altavia.commons.net.cookies.CookiesHandlerException;
import no.altavia.commons.net.utils.NetUtils;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the http downloader using the apache
 * {@link org.apache.commons.httpclient.HttpClient}. Downloads can be aborted
 * using {@link #abort()}. Responses are handled per http state code. The
 * responses handlers are identified using a http state code map to a
 * {@link HttpResponseHandler} implementation.
 * {@link #setResponseHandlers(Map)} Example handlers can be found in
 * {@link no.altavia.commons.net.http.Http404Handler} and
 * {@link no.altavia.commons.net.http.HttpOkHandler}. If no handler is
 * registered for the returned state code, the {@link #get} or {@link #post}
 * methods will throw a {@link NoResponseHandlerException}
 * 
 * 
 */
public class HttpClientDownloader implements HttpDownloader {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private HttpClient httpClient;
	/**
	 * The method most recently started by any thread, so abort() can reach it from another thread.
	 */
	private volatile HttpMethod runningMethod;
	/**
	 * Set by abort() and checked after executeMethod returns. It is reset when the request ends,
	 * so only one request is reported as aborted.
	 */
	private volatile boolean aborted = false;
	private CookiesHandler cookiesHandler;
	/**
	 * Maps an HTTP status code to its handler. It must be set before any request, either by the
	 * constructor flag or by setResponseHandlers.
	 */
	private Map<Integer, HttpResponseHandler> responseHandlers;

	/**
	 * Instantiates a new this httpclient with no default handlers.
	 */
	public HttpClientDownloader() {
		this(false);
	}

	/**
	 * With true, registers handlers for 200, 404 and 403. Any other status then fails with
	 * NoResponseHandlerException.
	 */
	public HttpClientDownloader(boolean defaultHandlers) {
		if (defaultHandlers) {
			addDefaultHandlers();
		}
	}

	/**
	 * Proxies are not supported by this client, so this always throws.
	 */
	public void setProxy(ProxyConfiguration proxyConfiguration) {
		throw new UnsupportedOperationException("Can not set proxy to this http client.");
	}

	private void addDefaultHandlers() {
		responseHandlers = new HashMap<Integer, HttpResponseHandler>();
		responseHandlers.put(200, new HttpOkHandler()); // ok
		responseHandlers.put(404, new Http404Handler()); // not found
		responseHandlers.put(403, new Http403Handler()); // forbidden
	}

	/**
	 * Gets the cookies handler.
	 * 
	 * @return the cookies handler
	 */
	public CookiesHandler getCookiesHandler() {
		return cookiesHandler;
	}

	/**
	 * Sets the cookies handler.
	 * 
	 * @param cookiesHandler
	 *            the new cookies handler
	 */
	public void setCookiesHandler(CookiesHandler cookiesHandler) {
		this.cookiesHandler = cookiesHandler;
	}

	public boolean isAborted() {
		return aborted;
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * Sets the abort flag.
	 */
	public void abort() {
		logger.debug("Setting abort flag.");
		aborted = true;
		HttpMethod method = runningMethod;
		if (method != null) {
			logger.debug("Aborting the currently executing method.");
			method.abort();
		}
	}

	/**
	 * Gets using <code>get(url, null)</code> . follow redirects is set to true.
	 * 
	 * @see #get(String, RequestConfiguration)
	 * @param url
	 *            the url
	 */
	public ResponseSummary get(String url) throws CommonsHttpException {
		return get(url, null);
	}

	public ResponseSummary post(String url, Map<String, String> parameters) throws CommonsHttpException {
		return post(url, parameters, null);
	}

	/**
	 * Runs one request: apply cookies, execute, check for abort, then pass the response to the
	 * handler for its status code. Handler exceptions pass through unchanged. HttpException,
	 * SocketTimeoutException and other IOExceptions are wrapped as CommonsHttpException,
	 * ConnectionTimedOutException and ConnectionRefusedException.
	 */
	private ResponseSummary executeMethod(HttpMethod method, RequestConfiguration configuration) {
		// Cookies are applied to the client before every request. A failure stops the request
		// before it is sent.
		if (cookiesHandler != null) {
			try {
				cookiesHandler.handleCookies(httpClient);
			} catch (CookiesHandlerException e) {
				String message = "Unable to execute HTTP request. CookiesHandler failed to handle cookies for HttpClient. Thread: " + Thread.currentThread().getName();
				String uri = NetUtils.getUriAsStringFromMethod(method);
				throw new CommonsHttpException(uri, message, e);
			}
		}
		try {
			aborted = false;
			runningMethod = method;
			int state = httpClient.executeMethod(method);
			// When abort() was called during execution, the response is discarded whatever its
			// status.
			if (aborted) {
				aborted = false; // releasing flag
				throw new RequestAbortedException(NetUtils.getUriAsStringFromMethod(method), "Request was aborted by user.");
			}
			HttpResponseHandler stateHandler = responseHandlers.get(state);
			if (stateHandler == null) {
				throw new NoResponseHandlerException(NetUtils.getUriAsStringFromMethod(method), "No response handler registered for HTTP/1.1 " + state + ".");
			}
			// The handler must read the body here, because releaseConnection in the finally block
			// ends access to the response stream.
			String body = stateHandler.response(method, configuration);
			ResponseSummary summary = new ResponseSummary();
			summary.setBody(body);
			summary.setStatusCode(method.getStatusCode());
			summary.setStatusLine(method.getStatusLine().toString());
			summary.setHeaders(method.getResponseHeaders());
			return summary;
		} catch (HttpException e) {
			String message = "A HTTP protocol exception occured.";
			throw new CommonsHttpException(NetUtils.getUriAsStringFromMethod(method), message, e);
		} catch (SocketTimeoutException e) {
			String message = "Socket timed out while requesting " + NetUtils.getUriAsStringFromMethod(method);
			throw new ConnectionTimedOutException(NetUtils.getUriAsStringFromMethod(method), message, e);
		} catch (IOException e) {
			String message = "Unable to execute request for " + NetUtils.getUriAsStringFromMethod(method);
			throw new ConnectionRefusedException(NetUtils.getUriAsStringFromMethod(method), message, e);
		} finally {
			// Always runs, so the connection is released and the thread's method entry is cleared
			// even on failure.
			method.releaseConnection();
			if (runningMethod == method) {
				runningMethod = null;
			}
			aborted = false;
		}
	}

	/**
	 * Gets the response handlers.
	 * 
	 * @return the response handlers
	 */
	public Map<Integer, HttpResponseHandler> getResponseHandlers() {
		return responseHandlers;
	}

	/**
	 * Sets the response handlers.
	 * 
	 * @param stateHandlers
	 *            the state handlers
	 */
	public void setResponseHandlers(Map<Integer, HttpResponseHandler> stateHandlers) {
		this.responseHandlers = stateHandlers;
	}

	public ResponseSummary get(String url, RequestConfiguration configuration) throws CommonsHttpException {
		return get(url, configuration, true);
	}

	/**
	 * followRedirects applies only to GET. The shorter overloads pass true.
	 */
	public ResponseSummary get(String url, RequestConfiguration configuration, boolean followRedirects) throws CommonsHttpException {
		GetMethod get = new GetMethod(url);
		get.setFollowRedirects(followRedirects);
		return executeMethod(get, configuration);
	}

	public ResponseSummary post(String url, Map<String, String> parameters, RequestConfiguration configuration) throws CommonsHttpException {
		PostMethod post = new PostMethod(url);
		// A null map sends the POST with no parameters.
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				post.addParameter(key, parameters.get(key));
			}
		}
		return executeMethod(post, configuration);
	}

	/**
	 * Form entities from the newer HttpClient API are not supported by this client, so this always
	 * throws.
	 */
	public ResponseSummary post(String url, UrlEncodedFormEntity urlEncodedFormEntity) throws CommonsHttpException {
		throw new UnsupportedOperationException("This http client does not support this operation.");
	}

}
