/*
 * Turns any HTTP response it is given into a crawler error. It builds a
 * CustomCrawlerErrorException naming the escaped request URI, the status code and the crawler's
 * job, releases the connection, and throws a RuntimeException wrapping it, so response never
 * returns a value. interrupt does nothing.
 */
package no.altavia.ingentia.news.httphandlers;

import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.utils.NetUtils;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;

public class HttpErrorCustomCrawlerHandler implements HttpResponseHandler {

	/**
	 * Supplies the job attached to each error; it can be swapped through the setter.
	 */
	private CustomCrawler customCrawler;

	public HttpErrorCustomCrawlerHandler(CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;

	}
	
	

	public CustomCrawler getCustomCrawler() {
		return customCrawler;
	}



	public void setCustomCrawler(CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;
	}



	@Override
	public void interrupt() {

	}

	@Override
	public String response(HttpMethod executedMethod, RequestConfiguration configuration) {
		// Placeholder kept when the URI cannot be read, so the message is still built.
		String escapedURI = "<NOURI";
		try {
			escapedURI = executedMethod.getURI().getEscapedURI();
		} catch (URIException e) {
		}
		CustomCrawlerErrorException customCrawlerWarnException = new CustomCrawlerErrorException(new StringBuilder()
				.append("A http request exception was triggered when visiting ").append(escapedURI)
				.append(". The http statuscode returned by the server was: ").append(executedMethod.getStatusCode())
				.append(". You could read more about").append(" this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html")
				.toString(), customCrawler.getJob());
		// The connection is released before the throw, since nothing in this method runs after it.
		cleanUp(executedMethod);

		// The crawler exception is carried as the cause of an unchecked exception, so its type
		// stays reachable through getCause().
		throw new RuntimeException("The following url :" + NetUtils.getUriAsStringFromMethod(executedMethod) + " caused an exception: ",
				customCrawlerWarnException);
	}

	private void cleanUp(HttpMethod executedMethod) {
		executedMethod.releaseConnection();
	}

}
