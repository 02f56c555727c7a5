/*
 * Turns any response it receives into a warning. response builds a warn cause carrying the status
 * code and the crawler's current job, releases the HTTP connection, and throws a RuntimeException
 * wrapping that cause with the request URL, so it never returns a string.
 */
package no.altavia.ingentia.news.httphandlers;

import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.utils.NetUtils;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;

import org.apache.commons.httpclient.HttpMethod;

public class HttpWarnCustomCrawlerHandler implements HttpResponseHandler{
	/**
	 * Read on every call to response for its job. The constructor accepts null, which would then
	 * fail inside response.
	 */
	private CustomCrawler customCrawler;
		
	public HttpWarnCustomCrawlerHandler(CustomCrawler customCrawler){
		super();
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
    	CustomCrawlerWarnException customCrawlerWarnException = 
    			new CustomCrawlerWarnException(
    					"A http request exception was triggered. The http statuscode returned by the server was: "+executedMethod.getStatusCode()+
    					". You could read more about this code here: "+
    					"http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html"
    					,customCrawler.getJob());
    	
    	// Released here because the method only exits by throwing, so no later step would free the
    	// connection.
    	cleanUp(executedMethod);
    	
    	throw new RuntimeException("The following url :"+ NetUtils.getUriAsStringFromMethod(executedMethod) +" caused an exception: ", customCrawlerWarnException);
		
	}
		
	/**
	 * Release the connection.
	 */
	private void cleanUp(HttpMethod executedMethod) {
		executedMethod.releaseConnection();
	}
}
