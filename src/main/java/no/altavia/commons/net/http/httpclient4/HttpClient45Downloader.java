/*
 * Sends GET and POST requests through an Apache HttpClient and turns each response into a
 * ResponseSummary. Each request builds a new HttpClient4ResponseHandler for the response encoding
 * and gives it the shared set of StatusLineHandlers. Before that, the request's
 * RequestConfiguration is written into every handler in the set. Proxy and redirect settings are
 * written into the client's own parameters, so they apply to all later requests on this instance.
 * A ClientProtocolException becomes a CommonsHttpException, and any other IOException becomes a
 * ConnectionRefusedException.
 */
package no.altavia.commons.net.http.httpclient4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.CommonsHttpException;
import no.altavia.commons.net.http.ConnectionRefusedException;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.ProxyConfiguration;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.commons.net.http.httpclient4.internal.ConnectionMonitor;

import org.apache.http.Consts;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;

/**
 * Implementation of an HttpDownloader with Jakarta HttpClient backlogg
 * 
 * 
 */
public class HttpClient45Downloader implements HttpDownloader {

    /**
     * Default for the redirect parameter; the factory writes it into each new HttpParams, and
     * get() overwrites the same parameter on every call.
     */
    public static final boolean DEFAULT_FOLLOW_REDIRECT = true;

    /**
     * Only the one-argument get applies this; the other entry points take the encoding from the
     * RequestConfiguration they receive or create.
     */
    public static final String DEFAULT_RESPONSE_ENCODING = "UTF-8";

    /**
     * Proxy and redirect settings are written into this client's parameters rather than per
     * request, so they persist for every later call.
     */
    private HttpClient httpClient;
    /**
     * Only stored and returned here; the factory starts the monitor before passing it in.
     */
    private ConnectionMonitor connectionMonitor;
    /**
     * Shared by every request on this instance; each request overwrites the RequestConfiguration
     * held by these handlers before executing.
     */
    private Set<StatusLineHandler> statusLineHandlers;
    /**
     * Parameter key the client reads to decide whether to follow redirects itself; get() sets it
     * from its followRedirects argument.
     */
    public static final String HTTP_PROTOCOL_HANDLE_REDIRECTS = "http.protocol.handle-redirects";

    public HttpClient45Downloader(HttpClient httpClient, HttpParams httpParams,
	    ConnectionMonitor connectionMonitor,
	    Set<StatusLineHandler> statusLineHandlers) {
	// Handlers are stored first, then the client; when the client is an AbstractHttpClient, its
	// parameters are replaced wholesale by httpParams, while other client types keep their own.
	setStatusLineHandlers(statusLineHandlers);
	createHttpClientAndConnectionManagerConnectionMonitor(httpClient, httpParams, connectionMonitor);
    }

    @Override
    public void setProxy(ProxyConfiguration proxyConfiguration) {
	// Only DefaultHttpClient offers setCredentialsProvider, so any other client type is rejected
	// before any setting changes.
	if (!(httpClient instanceof DefaultHttpClient)) {
	    throw new IllegalStateException(String.format("Cannot only set proxy settings for '%s'. This downloader has an implementation of: '%s'", DefaultHttpClient.class.getSimpleName(), httpClient.getClass().getSimpleName()));
	}
	DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
	if (proxyConfiguration != null) {
	    String proxyAddress = proxyConfiguration.getUrl();
	    String userName = proxyConfiguration.getUserName();
	    String password = proxyConfiguration.getPassword();
	    int proxyPort = proxyConfiguration.getPort();

	    // A new provider replaces the previous one on every call, so credentials from an earlier
	    // proxy are dropped; with a null user name it stays empty and the proxy is used without
	    // authentication.
	    final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
	    if (userName != null) {
		Credentials credentials = new UsernamePasswordCredentials(userName, password);
		// The scope limits the credentials to the proxy's own host and port.
		AuthScope authscope = new AuthScope(proxyAddress, proxyPort);
		credentialsProvider.setCredentials(authscope, credentials);
	    }
	    DefaultHttpClient client = defaultHttpClient;
	    client.setCredentialsProvider(credentialsProvider);
	    final HttpHost proxy = new HttpHost(proxyAddress, proxyPort);

	    // DEFAULT_PROXY in the client parameters routes every later request through this host and
	    // port.
	    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	} else {
	    // Remove proxy
	    httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
    }

    @Override
    public void abort() {
	// TODO To be implemented
    }

    @Override
    public ResponseSummary get(String url) throws CommonsHttpException {
	final RequestConfiguration requestParameters = new RequestConfiguration();
	requestParameters.setResponseEncoding(DEFAULT_RESPONSE_ENCODING);
	return get(url, requestParameters);
    }

    @Override
    public ResponseSummary get(String url, RequestConfiguration requestParameters) throws CommonsHttpException {
	// The two-argument form always asks the client to follow standard redirects.
	final boolean followHttpStandardRedirects = true;
	return get(url, requestParameters, followHttpStandardRedirects);
    }

    @Override
    public ResponseSummary get(String url, RequestConfiguration requestConfiguration, boolean followRedirects) throws CommonsHttpException {
	ResponseSummary responseSummary = null;

	// Must run before execute: it fails when the client or handler set is null or the set is
	// empty. It also stores followRedirects in the shared client parameters, where it stays for
	// later POSTs, which do not set it.
	validateStateAndSetRedirectHandlingOnClient(followRedirects);
	// A new response handler per call, carrying the encoding taken from the given configuration.
	final HttpClient4ResponseHandler responseHandler = new HttpClient4ResponseHandler(requestConfiguration.getResponseEncoding());

	// The configuration must reach the handlers before they are attached and the request runs,
	// since they read it while handling the response.
	setRequestConfigurationOnAllStatusHandlers(requestConfiguration);
	responseHandler.setResponseHandlers(getStatusLineHandlers());

	try {
	    HttpGet httpGet = new HttpGet(url);
	    // execute passes the response to the response handler and returns whatever that handler
	    // produces.
	    responseSummary = httpClient.execute(httpGet, responseHandler);
	    return responseSummary;
	} catch (ClientProtocolException e1) {
	    throw new CommonsHttpException(
		url,
		String.format("The get execute of the url %s received an unhandled HTTP protocol exception", url),
		e1);
	} catch (IOException e1) {
	    String message = String.format("Unable to execute request for %s", url);
            throw new ConnectionRefusedException(url, message, e1);
	}
    }

    /**
     * The same configuration object goes into every handler, replacing whatever the previous
     * request left there.
     */
    private void setRequestConfigurationOnAllStatusHandlers(RequestConfiguration requestConfiguration) {
	for (StatusLineHandler statusLineHandler : getStatusLineHandlers()) {
	    statusLineHandler.setRequestConfiguration(requestConfiguration);
	}
    }

    private void createHttpClientAndConnectionManagerConnectionMonitor(HttpClient httpClient, HttpParams httpParams, ConnectionMonitor connectionMonitor) {
	this.httpClient = httpClient;
	if (httpClient instanceof AbstractHttpClient) {
	    ((AbstractHttpClient) httpClient).setParams(httpParams);
	}
	setConnectionMonitor(connectionMonitor);
    }

    private void validateStateAndSetRedirectHandlingOnClient(boolean followRedirects) {
	// The message is built eagerly; noneNull fails with it when either the client or the handler
	// set is null.
	String message = String.format("The class %s was not initialized correctly ", HttpClient45Downloader.class.getName());
	Validators.is.noneNull(
		message,
		httpClient, getStatusLineHandlers());

	HttpParams params = httpClient.getParams();
	params.setBooleanParameter(HTTP_PROTOCOL_HANDLE_REDIRECTS, followRedirects);

	// An empty set passes the null check but fails here, so a GET needs at least one handler.
	int numberOfStatusLineHandlers = getStatusLineHandlers().size();
	String msg = "There was not initialized any status line handlers. Please ensure that the initialization of the HttpClient45Downloader is correct";
	Validators.is.isTrue(
		numberOfStatusLineHandlers > 0,
		msg);
    }

    @Override
    public ResponseSummary post(String url, UrlEncodedFormEntity formEntity) throws CommonsHttpException {
	// The response encoding is whatever a fresh RequestConfiguration carries by default, not
	// DEFAULT_RESPONSE_ENCODING.
	RequestConfiguration requestParameters = new RequestConfiguration();
	return post(url, formEntity, requestParameters);
    }

    /**
     * The caller's entity is sent as built, keeping its own charset. This path runs no state
     * validation and leaves the redirect parameter as it was.
     */
    private ResponseSummary post(String url, UrlEncodedFormEntity formEntity, RequestConfiguration requestParameters) {
	final HttpClient4ResponseHandler responseHandler = new HttpClient4ResponseHandler(requestParameters.getResponseEncoding());
	setRequestConfigurationOnAllStatusHandlers(requestParameters);
	responseHandler.setResponseHandlers(getStatusLineHandlers());

	final HttpPost httpPost = new HttpPost(url);
	httpPost.setEntity(formEntity);

	ResponseSummary responseSummary = null;
	try {
	    responseSummary = httpClient.execute(httpPost, responseHandler);
	    return responseSummary;
	} catch (ClientProtocolException e1) {
	    throw new CommonsHttpException(
		url,
		String.format("The post execute of the url %s received an unhandled HTTP protocol exception", url),
		e1);
	} catch (IOException e1) {
	    String message = String.format("Unable to execute request for %s", url);
	    throw new ConnectionRefusedException(url, message, e1);
	}
    }

    @Override
    public ResponseSummary post(String url, Map<String, String> parameters) throws CommonsHttpException {
	RequestConfiguration requestParameters = new RequestConfiguration();
	return post(url, parameters, requestParameters);
    }

    @Override
    public ResponseSummary post(String url, Map<String, String> parameters, RequestConfiguration requestConfiguration) throws CommonsHttpException {
	final HttpClient4ResponseHandler responseHandler = new HttpClient4ResponseHandler(requestConfiguration.getResponseEncoding());
	setRequestConfigurationOnAllStatusHandlers(requestConfiguration);
	responseHandler.setResponseHandlers(getStatusLineHandlers());

	ResponseSummary responseSummary = null;
	final List<NameValuePair> formFields = new ArrayList<NameValuePair>();
	// Each map entry becomes one form field, in the map's iteration order; a null map throws
	// NullPointerException here.
	addingParametersToFormFields(parameters, formFields);
	try {
	    HttpPost httpPost = new HttpPost(url);
	    // The form body is always encoded as UTF-8, whatever response encoding the configuration
	    // names.
	    httpPost.setEntity(new UrlEncodedFormEntity(formFields, Consts.UTF_8));

	    responseSummary = httpClient.execute(httpPost, responseHandler);
	    return responseSummary;
	} catch (ClientProtocolException e1) {
	    throw new CommonsHttpException(
		url,
		String.format("The post execute of the url %s received an unhandled HTTP protocol exception", url),
		e1);
	} catch (IOException e1) {
	    String message = String.format("Unable to execute request for %s", url);
	    throw new ConnectionRefusedException(url, message, e1);
	}
    }

    private void addingParametersToFormFields(Map<String, String> parameters, final List<NameValuePair> formFields) {
	// Values are copied as given; a null value becomes a field with a null value.
	for (Map.Entry<String, String> param : parameters.entrySet()) {
	    formFields.add(new BasicNameValuePair(param.getKey(), param.getValue()));
	}
    }

    /**
     * Unlike the constructor, this does not install any HttpParams on the new client.
     */
    public void setHttpClient(HttpClient httpClient) {
	this.httpClient = httpClient;
    }

    public HttpClient getHttpClient() {
	return httpClient;
    }

    public void setConnectionMonitor(ConnectionMonitor connectionMonitor) {
	this.connectionMonitor = connectionMonitor;
    }

    public ConnectionMonitor getConnectionMonitor() {
	return connectionMonitor;
    }

    public void setStatusLineHandlers(Set<StatusLineHandler> statusLineHandlers) {
	this.statusLineHandlers = statusLineHandlers;
    }

    public Set<StatusLineHandler> getStatusLineHandlers() {
	return statusLineHandlers;
    }

}
