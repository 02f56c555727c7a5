/*
 * Fetches pages through a headless HtmlUnit browser with JavaScript on and CSS off, and packs the
 * result into a ResponseSummary. Each get or post builds a WebRequest and passes it to execute.
 * execute creates a fresh WebClient from the proxy and per-request options, records it for abort,
 * loads the page, runs the configured scripts and always closes the client. Script errors and
 * failing HTTP statuses do not throw. Socket timeouts and other I/O failures become the library's
 * connection exceptions. An abort noticed after loading becomes RequestAbortedException. The
 * aborted flag and lastClient are shared with the thread calling abort, and only the latest
 * request is tracked.
 */
package no.altavia.commons.net.http.htmlunit;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.altavia.commons.net.http.CommonsHttpException;
import no.altavia.commons.net.http.ConnectionRefusedException;
import no.altavia.commons.net.http.ConnectionTimedOutException;
import no.altavia.commons.net.http.HtmlUnitRequestConfiguration;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.ProxyConfiguration;
import no.altavia.commons.net.http.RequestAbortedException;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;

import org.apache.commons.httpclient.Header;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.DefaultCredentialsProvider;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;

/**
 * Downloader that loads pages in a headless browser (HtmlUnit) with JavaScript on, so the body it
 * returns is the page as its scripts left it. With an {@link HtmlUnitRequestConfiguration} it waits
 * for the page's own background scripts, runs the custom script and waits again before reading the
 * page. Every request uses a new browser, closed afterwards. An html page is returned as the
 * rendered document (read with the page's own charset); other content as text, in the configured
 * response encoding when one is set.
 */
public class HtmlUnitDownloader implements HttpDownloader {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Null means direct connections. The value is read each time a client is created, so a change
	 * applies from the next request on.
	 */
	private ProxyConfiguration proxyConfiguration;
	/**
	 * The browser of the latest request, so abort() can close it.
	 */
	private volatile WebClient lastClient;
	/**
	 * Volatile so that an abort() from another thread is seen by the requesting thread. The flag
	 * is reset at the start of each request and again once an abort has been reported.
	 */
	private volatile boolean aborted = false;

	public HtmlUnitDownloader() {
	}

	public void setProxy(ProxyConfiguration proxyConfiguration) {
		this.proxyConfiguration = proxyConfiguration;
	}

	public ResponseSummary get(String url) throws CommonsHttpException {
		return get(url, null);
	}

	public ResponseSummary get(String url, RequestConfiguration configuration) throws CommonsHttpException {
		return get(url, configuration, true);
	}

	public ResponseSummary get(String url, RequestConfiguration configuration, boolean followRedirects) throws CommonsHttpException {
		// GET follows redirects unless told otherwise. A malformed url fails in toUrl before any
		// browser is created.
		return execute(new WebRequest(toUrl(url), HttpMethod.GET), configuration, followRedirects);
	}

	public ResponseSummary post(String url, Map<String, String> parameters) throws CommonsHttpException {
		return post(url, parameters, null);
	}

	public ResponseSummary post(String url, Map<String, String> parameters, RequestConfiguration configuration) throws CommonsHttpException {
		WebRequest request = new WebRequest(toUrl(url), HttpMethod.POST);
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		// A null map posts no fields. Otherwise each entry becomes one form parameter, in the
		// map's iteration order.
		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				fields.add(new NameValuePair(parameter.getKey(), parameter.getValue()));
			}
		}
		request.setRequestParameters(fields);
		return execute(request, configuration, true);
	}

	public ResponseSummary post(String url, UrlEncodedFormEntity urlEncodedFormEntity) throws CommonsHttpException {
		WebRequest request = new WebRequest(toUrl(url), HttpMethod.POST);
		try {
			// EntityUtils reads the entity's content into a string body. The entity's content type
			// is then copied as a header, since the raw body carries none.
			request.setRequestBody(EntityUtils.toString(urlEncodedFormEntity));
		} catch (IOException e) {
			throw new CommonsHttpException(url, "The form entity could not be read.", e);
		}
		request.setAdditionalHeader("Content-Type", urlEncodedFormEntity.getContentType().getValue());
		// No configuration is passed, so HtmlUnit's default timeout applies, no extra scripts run,
		// and the page's or response's own charset is used.
		return execute(request, null, true);
	}

	/**
	 * Closes the browser of the running request; the request then ends with
	 * RequestAbortedException.
	 */
	public void abort() {
		log.debug("Setting abort flag.");
		// The flag is set before the client is closed, so it is already visible when the
		// requesting thread resumes.
		aborted = true;
		// A local copy is taken because a new request can replace lastClient between the null
		// check and close.
		WebClient client = lastClient;
		if (client != null) {
			client.close();
		}
	}

	private ResponseSummary execute(WebRequest request, RequestConfiguration configuration, boolean followRedirects) {
		String url = request.getUrl().toString();
		WebClient webClient = createWebClient(configuration, followRedirects);
		// Clearing the flag here drops an abort made while no request was running, so that abort
		// does not cancel this request.
		aborted = false;
		lastClient = webClient;
		try {
			Page page = webClient.getPage(request);
			if (configuration instanceof HtmlUnitRequestConfiguration) {
				page = runScripts(webClient, page, (HtmlUnitRequestConfiguration) configuration);
			}
			// The flag is checked only after loading and scripts. An abort during the load is
			// reported here when getPage returns normally.
			if (aborted) {
				aborted = false;
				throw new RequestAbortedException(url, "Request was aborted by user.");
			}
			return createSummary(page, configuration);
		} catch (SocketTimeoutException e) {
			throw new ConnectionTimedOutException(url, "Socket timed out while requesting " + url, e);
		} catch (IOException e) {
			throw new ConnectionRefusedException(url, "Unable to execute request for " + url, e);
		} finally {
			// Runs on success, failure and abort alike, so no browser outlives its request.
			webClient.close();
		}
	}

	/**
	 * Waits for the page's own scripts, runs the custom script and waits for it. Returns the page
	 * the browser shows afterwards, which the custom script may have replaced.
	 */
	private Page runScripts(WebClient webClient, Page page, HtmlUnitRequestConfiguration configuration) {
		// A null wait means no wait. The value is the most milliseconds to wait for background
		// JavaScript jobs to finish.
		if (configuration.getWaitForPageJsExecutionInMilliseconds() != null) {
			webClient.waitForBackgroundJavaScript(configuration.getWaitForPageJsExecutionInMilliseconds());
		}
		String customJs = configuration.getCustomJs();
		// The custom script runs only on HTML pages. A blank script is skipped, together with its
		// wait.
		if (customJs != null && !customJs.trim().isEmpty() && page instanceof HtmlPage) {
			((HtmlPage) page).executeJavaScript(customJs);
			if (configuration.getWaitForCustomJsExecutionInMilliseconds() != null) {
				webClient.waitForBackgroundJavaScript(configuration.getWaitForCustomJsExecutionInMilliseconds());
			}
		}
		// Reading the window's page again also picks up a page that the page's own scripts loaded
		// during the first wait.
		return webClient.getCurrentWindow().getEnclosedPage();
	}

	private ResponseSummary createSummary(Page page, RequestConfiguration configuration) {
		WebResponse response = page.getWebResponse();
		ResponseSummary summary = new ResponseSummary();
		// The configured encoding matters only for non-HTML content; an HTML body is always read
		// with the page's charset.
		String encoding = configuration != null ? configuration.getResponseEncoding() : null;
		if (page instanceof HtmlPage) {
			// asXml serialises the DOM as the scripts left it, not the bytes the server sent.
			summary.setBody(((HtmlPage) page).asXml());
			summary.setResponseEncoding(((HtmlPage) page).getCharset().name());
		} else if (encoding != null) {
			summary.setBody(response.getContentAsString(Charset.forName(encoding)));
			summary.setResponseEncoding(encoding);
		} else {
			summary.setBody(response.getContentAsString());
			summary.setResponseEncoding(response.getContentCharset().name());
		}
		summary.setStatusCode(response.getStatusCode());
		// The protocol is fixed to HTTP/1.1 rather than read from the response. For example,
		// status 404 with message Not Found gives "HTTP/1.1 404 Not Found".
		summary.setStatusLine("HTTP/1.1 " + response.getStatusCode() + " " + response.getStatusMessage());
		List<NameValuePair> responseHeaders = response.getResponseHeaders();
		// Headers are copied into commons-httpclient Header objects, the type ResponseSummary
		// holds, keeping their order and any repeated names.
		Header[] headers = new Header[responseHeaders.size()];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = new Header(responseHeaders.get(i).getName(), responseHeaders.get(i).getValue());
		}
		summary.setHeaders(headers);
		return summary;
	}

	private WebClient createWebClient(RequestConfiguration configuration, boolean followRedirects) {
		WebClient webClient;
		if (proxyConfiguration != null) {
			webClient = new WebClient(BrowserVersion.getDefault(), proxyConfiguration.getUrl(), proxyConfiguration.getPort());
			if (proxyConfiguration.getUserName() != null) {
				DefaultCredentialsProvider credentialsProvider = new DefaultCredentialsProvider();
				// The credentials are bound to the proxy host and port, and the null realm lets
				// them apply to any realm.
				credentialsProvider.addCredentials(proxyConfiguration.getUserName(), proxyConfiguration.getPassword(),
						proxyConfiguration.getUrl(), proxyConfiguration.getPort(), null);
				webClient.setCredentialsProvider(credentialsProvider);
			}
		} else {
			webClient = new WebClient(BrowserVersion.getDefault());
		}
		webClient.getOptions().setJavaScriptEnabled(true);
		webClient.getOptions().setCssEnabled(false);
		// With these options, script errors and 4xx or 5xx statuses do not throw. Such pages still
		// come back as a summary carrying their status code.
		webClient.getOptions().setThrowExceptionOnScriptError(false);
		webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
		webClient.getOptions().setPrintContentOnFailingStatusCode(false);
		// With redirects off, a 3xx response is itself returned as the page.
		webClient.getOptions().setRedirectEnabled(followRedirects);
		// The connect timeout, in milliseconds, goes to HtmlUnit's single timeout option. Without
		// it, HtmlUnit's default stays in place.
		if (configuration != null && configuration.getConnectTimeout() != null) {
			webClient.getOptions().setTimeout(configuration.getConnectTimeout());
		}
		return webClient;
	}

	private URL toUrl(String url) {
		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			// The exception keeps the url string as given, even though it could not be parsed.
			throw new CommonsHttpException(url, "Malformed url " + url, e);
		}
	}
}
