/*
 * Matches status 207 or 408 and reports it as an error. handleResponse reads the current job's URL
 * from the crawler, builds an error cause naming that URL and the status code, and throws it
 * wrapped in a RuntimeException, so it never returns a summary.
 */
package no.altavia.ingentia.news.httphandlers.statuslinehandlers;

import java.util.Set;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.hibernate.shards.util.Sets;

/**
 * 207 - Multi Status
 * 408 - Timeout
 */
public class HttpErrorStatusLineHandler extends AbstractStatusLineHandler
{
	
	public HttpErrorStatusLineHandler(){
		
	}
	
	public HttpErrorStatusLineHandler(CustomCrawler customCrawler){
		super(customCrawler);
			
	}
	
	@Override
	public boolean shouldHandle(StatusLine statusLine) {
		// A new set is built on each call; for example a 408 status line returns true and a 404
		// returns false.
		Set<Integer> redirectStatusCodes = Sets.newHashSet(
				Integer.valueOf(207), // Multi-Status
				Integer.valueOf(408)); // Request Timeout

		if (redirectStatusCodes.contains(statusLine.getStatusCode()))
			return true;
		return false;
	}

	@Override
	public ResponseSummary handleResponse(HttpResponse response) {
		String escapedURI = "<NOURI";
		// Requires the crawler, its job, the job's resource and its URL to be non-null. The
		// escaped form goes inside the cause, and the unescaped-where-possible form goes in the
		// wrapper message.
		escapedURI = getCustomCrawler().getJob().getCrawlerResource().getUrl().getEscapedURI();
		
		CustomCrawlerErrorException customCrawlerWarnException = new CustomCrawlerErrorException(
				"A http request exception was triggered when visiting "+escapedURI+". The http statuscode returned by the server was: "
						+ response.getStatusLine().getStatusCode()
						+ ". You could read more about"
						+ " this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html",
				getCustomCrawler().getJob());

		throw new RuntimeException(
				"The following url :" +getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl())+ " caused an exception: ",
				customCrawlerWarnException);
		
	}

}
