/*
 * Handles any HTTP response as fatal for the crawl. It builds a CustomCrawlerFatalException with
 * the status code and the crawler's job, releases the connection, and throws a RuntimeException
 * wrapping it, so response never returns normally. Unlike the error handler, the inner message
 * carries no URI; the URL appears only in the outer exception's message.
 */
package no.altavia.ingentia.news.httphandlers;

import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.utils.NetUtils;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;

import org.apache.commons.httpclient.HttpMethod;

public class HttpFatalCustomCrawlerHandler implements HttpResponseHandler {
	
	
	/**
	 * Only its job is read, when the exception is built.
	 */
	private CustomCrawler customCrawler;

	
	
	
	public HttpFatalCustomCrawlerHandler(CustomCrawler customCrawler) {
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
	public String response(HttpMethod executedMethod,RequestConfiguration configuration) {
		CustomCrawlerFatalException customCrawlerWarnException = new CustomCrawlerFatalException(
				new StringBuilder().append("A http request exception was triggered. The http statuscode returned by the server was: ")
				.append(executedMethod.getStatusCode())
				.append(". You could read more about")
				.append(" this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html")
				.toString(), customCrawler.getJob());
		
		
		// Released before the throw, since nothing in this method runs after it.
		cleanUp(executedMethod);
		
		
		// The fatal exception travels as the cause, so code receiving the RuntimeException can
		// reach it through getCause().
		throw new RuntimeException("The following url :" +  NetUtils.getUriAsStringFromMethod(executedMethod) + " caused an exception: " ,customCrawlerWarnException);
	}
	
	private void cleanUp(HttpMethod executedMethod) {
		executedMethod.releaseConnection();
	}
	
}
