/*
 * Follows 301, 302, 303 and 307 responses by rescheduling the crawl. It checks the redirect count,
 * resolves the Location header against the resource URL, stores the new URL and incremented count
 * on the job's shared resource, and adds that resource back to the scheduler. Each outcome is
 * signalled by a thrown RuntimeException: an error cause for an exceeded limit, a missing header
 * or an unparseable location, and an ignore cause after a successful or refused reschedule.
 */
package no.altavia.ingentia.news.httphandlers.statuslinehandlers;

import java.util.Set;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.hibernate.shards.util.Sets;

public class HttpRedirectStatusLineHandler extends AbstractStatusLineHandler
{
	/**
	 * Checked with a strict greater-than: a count of 100 still passes and becomes 101 when
	 * rescheduled, and the next redirect on that resource then throws.
	 */
	public static final int MAX_REDIRECTS = 100;
	
	public HttpRedirectStatusLineHandler(CustomCrawler customCrawler) {
		super(customCrawler);		
	}
	
	public HttpRedirectStatusLineHandler(){
		super();
	}

	@Override
	public boolean shouldHandle(StatusLine statusLine) {
		Set<Integer> redirectStatusCodes = Sets.newHashSet(
				Integer.valueOf(307), // Temporary Redirect
				Integer.valueOf(303), // See Other
				Integer.valueOf(302), // Found
				Integer.valueOf(301)); // Moved Permanently

		if (redirectStatusCodes.contains(statusLine.getStatusCode()))
			return true;
		return false;
	}

	@Override
	public ResponseSummary handleResponse(HttpResponse response) {
		/*
		 * get crawler resource, and check that resource has not reached its max redirect number
		 */
		CrawlerResource crawlerResource = getResource();

		// createAndThrowException always throws, so a resource over the limit never reaches the
		// Location lookup.
		if (crawlerResource.getRedirectOnResource() > MAX_REDIRECTS)
			createAndThrowException("Max redirects");

		String locationHeader = getLocationValue(response);
		try {
			// Does not return normally: on success or scheduler failure it throws an ignore cause
			// itself, and a URIException from parsing is turned into an error cause below.
			extractLocationUriAndAddToScheduler(locationHeader);
		} catch (URIException e) {
			createAndThrowException(response);
		}

		ResponseSummary responseSummary = createResponseSummary(response);

		return responseSummary;

	}

	/**
	 * Copies the status code, the full status line text and every header into a new summary.
	 */
	private ResponseSummary createResponseSummary(HttpResponse response) {
		ResponseSummary responseSummary = new ResponseSummary();

		Header[] newHeaders = getHeaders(response);
		int statusCode = response.getStatusLine().getStatusCode();
		String statusLine = response.getStatusLine().toString();

		responseSummary.setHeaders(newHeaders);
		responseSummary.setStatusCode(statusCode);
		responseSummary.setStatusLine(statusLine);
		return responseSummary;
	}

	protected void extractLocationUriAndAddToScheduler(String locationHeader)
			throws URIException {
		// PARSE LOCATION AND NEW URI
		URI current = getCustomCrawler().getJob().getCrawlerResource().getUrl();
		// Resolves the Location value against the current URL, treating it as already escaped. For
		// example, a relative Location of c on a current path /a/b gives /a/c, and a value with
		// characters illegal in escaped form throws URIException.
		URI newUri = new URI(current, locationHeader, true);

		// UPDATE CRAWLER RESOURCE WITH NEW URI
		CrawlerResource resource = getResource();
		// Mutates the job's shared resource before scheduling, so the scheduler receives the new
		// target and throwAnIgnoreException's wrapper names it.
		resource.setUrl(newUri);

		// INCREASE REDIRECT COUNTER
		increaseRedirectCounter(resource);

		// ADD CRAWLERRESOURCE TO SCHEDULER
		try {
			// The job's own resource object is passed, carrying the new URL and the raised count.
			getCustomCrawler().getCustomCrawlerScheduler().addCrawlerResource(resource);
		} catch (CustomCrawlerException e) {
			// A scheduler failure is turned into an ignore cause; the original exception is
			// dropped. The resource gets its original URL back, so the message names the source page.
			resource.setUrl(current);
			throwIgnoreWhenNotAbleToAddResource(newUri);
		}

		String message = String
				.format("An redirection occurred. The redirection page [%s] was added into the repository.",
						newUri);
		// Reached only after a successful add; the reschedule is reported as an ignore cause,
		// ending handling of this response.
		throwAnIgnoreException(newUri, message);
	}

	/**
	 * Reads and writes the count on the resource; a resource arriving with 3 leaves with 4.
	 */
	private void increaseRedirectCounter(CrawlerResource resource) {
		int redirectOnResource = resource.getRedirectOnResource() + 1;
		resource.setRedirectOnResource(redirectOnResource);
	}

	/**
	 * Uses only the first Location header; when none exists createAndThrowException throws, so
	 * null is never returned.
	 */
	protected String getLocationValue(HttpResponse response) {
		org.apache.http.Header header = response
				.getFirstHeader("Location");
		String locationHeaderValue = null;
		if (header != null)
			locationHeaderValue = header.getValue();
		else
			createAndThrowException(response);

		return locationHeaderValue;
	}

	protected Header[] getHeaders(HttpResponse response) {
		org.apache.http.Header[] allHeaders = response.getAllHeaders();
		// Converts each HttpClient 4 header into the commons-httpclient Header type the summary
		// takes, keeping order; an empty header array gives an empty result.
		Header[] newHeaders = new Header[allHeaders.length];

		for (int i = 0; i < allHeaders.length; i++) {
			org.apache.http.Header oldHeader = allHeaders[i];
			Header newHeader = new Header(oldHeader.getName(),
					oldHeader.getValue());
			newHeaders[i] = newHeader;
		}
		return newHeaders;
	}

	/**
	 * Fetches the crawler resource object from the customCrawler object.
	 * 
	 * @return the crawler resource of the current job
	 */
	private CrawlerResource getResource() {
		CustomCrawlerJob customCrawlerJob = getCustomCrawler().getJob();
		CrawlerResource resource = customCrawlerJob.getCrawlerResource();
		return resource;
	}

	/**
	 * Throws an ignoreException when the CustomCrawlerException occurs
	 * 
	 * @param newUri
	 *            - the extracted location uri which the add to scheduler was
	 *            performed on
	 */
	protected void throwIgnoreWhenNotAbleToAddResource(URI newUri) {
		String uriAsStringFromMethod = getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl());
		// The new target is shown escaped and taken from newUri rather than from the resource.
		String message = String.format(
				"There was a problem adding resource with url [%s] to the scheduler. The add was caused by a"
						+ "redirect request from the url [%s]",
				newUri.getEscapedURI(), uriAsStringFromMethod);

		throwAnIgnoreException(newUri, message);
	}

	/**
	 * Throws an ignore exception
	 * 
	 * @param newUri
	 *            - the extracted uri which the add to scheduler was performed
	 *            on
	 * @param message
	 *            - the message
	 */
	protected void throwAnIgnoreException(URI newUri, String message) {
		// Names whatever URL the resource holds now: the redirect target after a successful add,
		// the source page after a failed one.
		String uriAsStringFromMethod = getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl());
		CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException(
				message, getCustomCrawler().getJob());
		throw new RuntimeException("The following url :"
				+ uriAsStringFromMethod + " caused an exception: ",
				customCrawlerIgnoreException);
	}

	/**
	 * Used for a missing Location header or an unparseable location; unlike the String variant it
	 * reports the status code and the scheduler's visit count.
	 */
	private void createAndThrowException(HttpResponse httpResponse) {
		CustomCrawlerScheduler scheduler = getCustomCrawler()
				.getCustomCrawlerScheduler();
		CustomCrawlerErrorException customCrawlerWarnException = new CustomCrawlerErrorException(
				"A http request exception was triggered. The http statuscode returned by the server was: "
						+ httpResponse.getStatusLine().getStatusCode()
						+ ". You could read more about"
						+ " this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html. This message was generated"
						+ " after " + scheduler.numberOfVisits()
						+ " visits", getCustomCrawler().getJob());

		String stringUrl = getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl());
		throw new RuntimeException("The following url :" + stringUrl
				+ " caused an exception: ", customCrawlerWarnException);
	}

	/**
	 * Carries only the given message; handleResponse uses it for the redirect limit check.
	 */
	protected void createAndThrowException(String message) {
		CustomCrawlerErrorException customCrawlerWarnException = new CustomCrawlerErrorException(
				message, getCustomCrawler().getJob());
		String stringUrl = getStringUriFromURI(getCustomCrawler().getJob().getCrawlerResource().getUrl());
		throw new RuntimeException("The following url :" + stringUrl
				+ " caused an exception: ", customCrawlerWarnException);
	}
}
