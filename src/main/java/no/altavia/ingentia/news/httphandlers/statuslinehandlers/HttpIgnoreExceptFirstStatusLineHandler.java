package no.altavia.ingentia.news.httphandlers.statuslinehandlers;

import java.util.Set;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.hibernate.shards.util.Sets;

/**
 * Treats a wide range of non-success statuses according to crawl progress. When the scheduler has
 * counted at most the page being downloaded, a matched status raises an error cause; on any later
 * page it only raises an ignore cause. Example: a 404 on the first visit gives an error, while the
 * same 404 after 3 visits gives an ignore.
 */
public class HttpIgnoreExceptFirstStatusLineHandler extends AbstractStatusLineHandler{

	
	
	public HttpIgnoreExceptFirstStatusLineHandler() {
		super();								
	}
	
	public HttpIgnoreExceptFirstStatusLineHandler(CustomCrawler customCrawler){
		super(customCrawler);
		
	}

	@Override
	public boolean shouldHandle(StatusLine statusLine) {
		// Besides 4xx and 5xx, this includes 1xx and some 2xx and 3xx codes, so responses such as
		// 204 or 304 also count as failures. 200 and the redirect codes 301, 302, 303 and 307 are
		// not in the set.
		Set<Integer> redirectStatusCodes = Sets.newHashSet(
				Integer.valueOf(202), // Accepted
				Integer.valueOf(502), // Bad Gateway
				Integer.valueOf(400), // Bad Request
				Integer.valueOf(409), // Conflict
				Integer.valueOf(100), // Continue
				Integer.valueOf(417), // Expectation Failed
				Integer.valueOf(403), // Forbidden
				Integer.valueOf(504), // Gateway Timeout
				Integer.valueOf(410), // Gone
				Integer.valueOf(505), // HTTP Version Not Supported
				Integer.valueOf(419), // Authentication Timeout
				Integer.valueOf(507), // Insufficient Storage
				Integer.valueOf(500), // Internal Server Error
				Integer.valueOf(411), // Length Required
				Integer.valueOf(423), // Locked
				Integer.valueOf(420), // Method Failure
				Integer.valueOf(405), // Method Not Allowed
				Integer.valueOf(207), // Multi-Status
				Integer.valueOf(300), // Multiple Choices
				Integer.valueOf(204), // No Content
				Integer.valueOf(203), // Non-Authoritative Information
				Integer.valueOf(406), // Not Acceptable
				Integer.valueOf(404), // Not Found
				Integer.valueOf(501), // Not Implemented
				Integer.valueOf(304), // Not Modified
				Integer.valueOf(206), // Partial Content
				Integer.valueOf(402), // Payment Required
				Integer.valueOf(412), // Precondition Failed
				Integer.valueOf(102), // Processing
				Integer.valueOf(407), // Proxy Authentication Required
				Integer.valueOf(413), // Request Entity Too Large
				Integer.valueOf(414), // Request-URI Too Long
				Integer.valueOf(416), // Requested Range Not Satisfiable
				Integer.valueOf(205), // Reset Content
				Integer.valueOf(503), // Service Unavailable
				Integer.valueOf(101), // Switching Protocols
				Integer.valueOf(401), // Unauthorized
				Integer.valueOf(422), // Unprocessable Entity
				Integer.valueOf(415), // Unsupported Media Type
				Integer.valueOf(305) // Use Proxy
				);

		if (redirectStatusCodes.contains(statusLine.getStatusCode()))
			return true;
		return false;
	}

	/**
	 * Never returns normally; both branches throw.
	 */
	@Override
	public ResponseSummary handleResponse(HttpResponse response) {
		CustomCrawlerScheduler scheduler = getCustomCrawler().getCustomCrawlerScheduler();	
		StatusLine statusLine  = response.getStatusLine();
		// Computed once before branching, since both branches put it in the outer message.
		String stringUrl = getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl());
		
		// The scheduler counts the page being downloaded as visited, so at most one visit means the
		// very first request failed.
		if(scheduler.numberOfVisits()<=1){
	    	CustomCrawlerErrorException customCrawlerWarnException = 
	    			new CustomCrawlerErrorException(
	    					"A http request exception was triggered. The http statuscode returned by the server was: "+statusLine.getStatusCode()+
	    					". You could read more about this code here: "+
	    					"http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html. This message was generated after "+scheduler.numberOfVisits()+
	    					" visits"
	    					,getCustomCrawler().getJob());
	    	
	    	throw new RuntimeException("The following url :"+ stringUrl +" caused an exception: ", customCrawlerWarnException);
			
		}else{
			
			CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException("A http request exception was triggered. The http statuscode returned by the server was: "
					+ statusLine.getStatusCode()
					+ ". You could read more about"
					+ " this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html",
					getCustomCrawler().getJob());

			throw new RuntimeException(
					"The following url :" +stringUrl + " caused an exception: ",
							customCrawlerIgnoreException
							);
		}

	}

}
