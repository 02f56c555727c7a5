/*
 * Reports matched statuses as fatal. handleResponse builds a fatal cause with the status code and
 * the current job, and throws it wrapped in a RuntimeException that names the job's URL.
 */
package no.altavia.ingentia.news.httphandlers.statuslinehandlers;

import java.util.Set;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.hibernate.shards.util.Sets;

public class HttpFatalStatusLineHandler extends AbstractStatusLineHandler
{
	
	public HttpFatalStatusLineHandler(){
		
	}
	
	public HttpFatalStatusLineHandler(CustomCrawler customCrawler){
		super(customCrawler);
	
	}
	
	@Override
	public boolean shouldHandle(StatusLine statusLine) {
		// The set is empty, so shouldHandle returns false for every status line, whatever its
		// code.
		Set<Integer> redirectStatusCodes = Sets.newHashSet();

		if (redirectStatusCodes.contains(statusLine.getStatusCode()))
			return true;
		return false;
	}

	@Override
	public ResponseSummary handleResponse(HttpResponse response) {
		CustomCrawlerFatalException customCrawlerWarnException = new CustomCrawlerFatalException(
				"A http request exception was triggered. The http statuscode returned by the server was: "
						+ response.getStatusLine().getStatusCode()
						+ ". You could read more about"
						+ " this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html",
				getCustomCrawler().getJob());

		// Taken from the job's resource, since an HttpClient 4 HttpResponse does not expose the
		// request URI.
		String stringUrl = getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl());
		throw new RuntimeException(
				"The following url :" +stringUrl + " caused an exception: ",
				customCrawlerWarnException);
		
	}

}
