package no.altavia.ingentia.news.httphandlers;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.HttpOkHandler;
import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.utils.NetUtils;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * Handles a redirect response from the commons-httpclient 3 API by queuing the Location target as
 * a new crawl resource. Every path through response ends in a RuntimeException. The cause is an
 * ignore exception when the redirect was queued or could not be queued, and an error exception
 * otherwise.
 */
public class HttpRedirectHandlerWithFatal implements HttpResponseHandler{

	private static final int MAX_REDIRECTS = 100;
	private CustomCrawler customCrawler;
	
	
	
	private HttpOkHandler httpOkHandler;
	
	public HttpRedirectHandlerWithFatal(CustomCrawler customCrawler){
		this.customCrawler = customCrawler;
		httpOkHandler = new HttpOkHandler();
		
		String message = String.format("The initiation of the [%s] class failed beacause of initialization errors",HttpRedirectHandlerWithFatal.class.getName());
		Validators.is.noneNull(message,customCrawler,customCrawler.getCustomCrawlerScheduler());		
	}

	/**
	 * Nothing to interrupt; all work happens synchronously inside response.
	 */
	@Override
	public void interrupt() {	
			
	}
	
	@Override
	public String response(HttpMethod executedMethod, RequestConfiguration configuration) {
		/*
		 * get crawler resource, and check that resource has not reached its max redirect number
		 */
	    CrawlerResource crawlerResource = getResource();
	    
	    // A redirect count of exactly 100 still passes; 101 or more throws with an error cause.
	    if(crawlerResource.getRedirectOnResource()>MAX_REDIRECTS)
	    	createAndThrowException(executedMethod, "Max redirects");
		
		
		// Throws with an error cause when the response has no Location header, so locationHeader
		// is never null below.
		String locationHeader = getLocationHeader(executedMethod);
		try {
			extractLocationUriAndAddToScheduler(executedMethod, locationHeader);
		} catch (URIException e) {
			// A Location value that cannot be parsed or resolved ends the request with an error
			// cause carrying the status code.
			createAndThrowException(executedMethod);
		}
		
		String response = httpOkHandler.response(executedMethod,configuration);
		
		return response;			
	}
		
	/**
	 * Extracts the Location header from the executed method. If it isn't found it throws a RuntimeException
	 * wrapping a CustomCrawlerErrorException.
	 * @param executedMethod - the executed http method which has triggered this response handler
	 * @return the location header as a String
	 */
	private String getLocationHeader(HttpMethod executedMethod) {
		Header header = executedMethod.getResponseHeader("Location");		
		String locationHeader = null;
		if(header !=null)
			locationHeader = header.getValue();
		else
			createAndThrowException(executedMethod);
		
		// Only reached with a non-null value; the missing-header branch throws.
		return locationHeader;
	}
	
	private void extractLocationUriAndAddToScheduler(HttpMethod executedMethod,String locationHeader) throws URIException {
		//PARSE LOCATION AND NEW URI
		URI current = executedMethod.getURI();
		URI newUri = new URI(current, locationHeader,true);
		
		//UPDATE CRAWLER RESOURCE WITH NEW URI
		CrawlerResource resource = getResource();
		// The job's own resource is changed in place, so from here on its URL is the redirect
		// target.
		resource.setUrl(newUri);
		
		//INCREASE REDIRECT COUNTER
		increaseRedirectCounter(resource);
		
		//ADD CRAWLERRESOURCE TO SCHEDULER
		try {
			// Queued only after the URL and redirect counter are updated, so the scheduler
			// receives the target.
			customCrawler.getCustomCrawlerScheduler().addCrawlerResource(resource);
		} catch (CustomCrawlerException e) {
			throwIgnoreWhenNotAbleToAddResource(executedMethod, newUri);
		}
		
		String message = String.format("An redirection occurred. The redirection page [%s] was added into the repository.", newUri);					
		// Reached after a successful add; the current request ends here as ignored instead of
		// returning a body.
		throwAnIgnoreException(executedMethod, newUri, message);
	}

	/**
	 * Throws an ignoreException when the CustomCrawlerException occurs
	 * @param executedMethod - the method which has triggered this response handler
	 * @param newUri - the extracted location uri which the add to scheduler was performed on
	 */
	private void throwIgnoreWhenNotAbleToAddResource(HttpMethod executedMethod, URI newUri) {
		// Any scheduler failure is turned into an ignore cause; the original crawler exception is
		// dropped.
		String uriAsStringFromMethod = NetUtils.getUriAsStringFromMethod(executedMethod);
		String message = String.format("There was a problem adding resource with url [%s] to the scheduler. The add was caused by a"+
										"redirect request from the url [%s]", newUri.getEscapedURI(),uriAsStringFromMethod);
		
		throwAnIgnoreException(executedMethod, newUri, message);
	}
	
	private void increaseRedirectCounter(CrawlerResource resource) {
		int redirectOnResource = resource.getRedirectOnResource()+1;	
		resource.setRedirectOnResource(redirectOnResource);
	}
		
	/**
	 * Fetches the crawler resource object from the customCrawler object.
	 * @return the crawler resource of the current job
	 */
	private CrawlerResource getResource() {
		CustomCrawlerJob customCrawlerJob =customCrawler.getJob();
	    CrawlerResource resource = customCrawlerJob.getCrawlerResource();
		return resource;
	}
	
	/**
	 * Throws an ignore exception
	 * @param executedMethod - the method which has triggered this response handler
	 * @param newUri - the extracted uri which the add to scheduler was performed on
	 * @param message - the message
	 */
	private void throwAnIgnoreException(HttpMethod executedMethod,URI newUri, String message) {
		// The URL is read from the method before its connection is released below.
		String uriAsStringFromMethod = NetUtils.getUriAsStringFromMethod(executedMethod);
		CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException(message, customCrawler.getJob());
		cleanUp(executedMethod);
		throw new RuntimeException("The following url :"+ uriAsStringFromMethod +" caused an exception: ", customCrawlerIgnoreException);
	}
	
	/**
	 * Release the connection.
	 */
	private void cleanUp(HttpMethod executedMethod) {
		executedMethod.releaseConnection();
	}
	
	/**
	 * Error cause naming the status code and how many visits the scheduler has counted so far.
	 */
	private void createAndThrowException(HttpMethod executedMethod){
		CustomCrawlerScheduler scheduler = customCrawler.getCustomCrawlerScheduler();	
    	CustomCrawlerErrorException customCrawlerWarnException = 
    			new CustomCrawlerErrorException(
    					"A http request exception was triggered. The http statuscode returned by the server was: "+executedMethod.getStatusCode()+
    					". You could read more about this code here: "+
    					"http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html. This message was generated after "+scheduler.numberOfVisits()+
    					" visits"
    					,customCrawler.getJob());
    	
    	// The crawler exception travels as the cause, so callers must inspect getCause to tell an
    	// error from an ignore.
    	String uriAsStringFromMethod = NetUtils.getUriAsStringFromMethod(executedMethod);
    	cleanUp(executedMethod);
    	throw new RuntimeException("The following url :"+ uriAsStringFromMethod +" caused an exception: ", customCrawlerWarnException);
	}

	/**
	 * Same as above, but with a caller-supplied message and no status code or visit count.
	 */
	private void createAndThrowException(HttpMethod executedMethod, String message){    	
    	CustomCrawlerErrorException customCrawlerWarnException = 
    			new CustomCrawlerErrorException(
    					message
    					,customCrawler.getJob());
    	
    	String uriAsStringFromMethod = NetUtils.getUriAsStringFromMethod(executedMethod);
    	cleanUp(executedMethod);
    	throw new RuntimeException("The following url :"+ uriAsStringFromMethod +" caused an exception: ", customCrawlerWarnException);
	}
}
