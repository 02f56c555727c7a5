package no.altavia.ingentia.news;

import no.altavia.commons.net.http.NotFoundException;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * This handler throws a CustomCrawlerIgnoreException to Ingentía if a 404 http
 * status code is found this handler does not match any other http status then
 * 404 Be aware of that this handler might not be the only handler on the
 * HttpDownloader declare/config/priority will determine priority which one is
 * to be used.
 * 
 * 
 */
public class Http404IgnoreAndDisableVideoException implements StatusLineHandler {

	private RequestConfiguration	requestConfiguration;

	private final CustomCrawler		customCrawler;

	private int						statusCode;

	public Http404IgnoreAndDisableVideoException(final CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;

	}

	@Override
	public boolean shouldHandle(final StatusLine statusLine) {
		// The status code is kept in a field so that handleResponse can report it. shouldHandle
		// must therefore run on this same instance before handleResponse.
		statusCode = statusLine.getStatusCode();
		if (statusCode != 404) {
			return false;
		}
		return true;
	}

	@Override
	public ResponseSummary handleResponse(final HttpResponse response) {

		final CustomCrawlerJob job = customCrawler.getJob();
		final CrawlerResource crawlerResource = job.getCrawlerResource();
		final String uri = getUri(crawlerResource);
		// NotFoundException is attached as the cause. YouTubeRecrawlStrategy checks for that cause
		// to record the error on the job instead of updating the recrawl interval.
		final CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException(
				"A http request exception was triggered. The http statuscode returned by the server was: " + statusCode
						+ ". You could read more about" + " this code here:"
						+ " http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html", job, new NotFoundException(uri));

		// handleResponse declares no checked exceptions, so the ignore exception is carried as the
		// cause of an unchecked one. Callers must unwrap it.
		throw new RuntimeException("The following url :" + uri + " caused an exception: ",
				customCrawlerIgnoreException);

	}

	/**
	 * Returns an empty string when the URI cannot be read, so the messages can still be built.
	 */
	private String getUri(final CrawlerResource crawlerResource) {
		String uri = "";
		final URI url = crawlerResource.getUrl();
		try {
			uri = url.getURI();
		} catch (final URIException e) {

		}
		return uri;
	}

	@Override
	public void setRequestConfiguration(final RequestConfiguration requestConfiguration) {
		this.requestConfiguration = requestConfiguration;

	}

}
