/*
 * Declares GET and POST calls that each return a ResponseSummary, plus proxy setup and abort.
 * HttpClientDownloader implements it but rejects setProxy and the form-entity post.
 */
package no.altavia.commons.net.http;

import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * General http interaction interface.
 * 
 */
public interface HttpDownloader {

	/**
	 * HttpOkHandler appends this separator after every line it reads, so returned bodies use the
	 * platform's line ending, not the server's.
	 */
	public static final String DOCUMENT_LINESEP = System.getProperty("line.separator");

	void setProxy(ProxyConfiguration proxyConfiguration);

	ResponseSummary get(String url) throws CommonsHttpException;

	ResponseSummary get(String url, RequestConfiguration configuration) throws CommonsHttpException;

	ResponseSummary get(String url, RequestConfiguration configuration, boolean followRedirects) throws CommonsHttpException;

	ResponseSummary post(String url, Map<String, String> parameters) throws CommonsHttpException;

	ResponseSummary post(String url, UrlEncodedFormEntity urlEncodedFormEntity) throws CommonsHttpException;

	ResponseSummary post(String url, Map<String, String> parameters, RequestConfiguration configuration) throws CommonsHttpException;

	void abort();
}
