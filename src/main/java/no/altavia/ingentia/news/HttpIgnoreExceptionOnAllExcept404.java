package no.altavia.ingentia.news;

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
 * This handler throws a CustomCrawlerIgnoreException to Ingentía if a http
 * request status code is returned the exception indicates an erroneous crawl.
 * This is the last resort for handling http errors.
 * 
 * Be aware of that this handler might not be the only handler on the
 * HttpDownloader declare/config/priority will determine priority which one is
 * to be used.
 * 
 * 
 */
public class HttpIgnoreExceptionOnAllExcept404 implements StatusLineHandler {

	private RequestConfiguration	requestConfiguration;

	private final CustomCrawler		customCrawler;

	private int						statusCode;

	public HttpIgnoreExceptionOnAllExcept404(final CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;

	}

	@Override
	public ResponseSummary handleResponse(final HttpResponse response) {

		final CustomCrawlerJob job = customCrawler.getJob();

		// No NotFoundException cause is attached here. YouTubeRecrawlStrategy therefore treats
		// these failures as recrawl interval updates, not as not-found errors.
		final CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException(
				"A http request exception was triggered. The http statuscode returned by the server was: " + statusCode
						+ ". You could read more about" + " this code here:"
						+ " http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html", job);
		final CrawlerResource crawlerResource = job.getCrawlerResource();
		final URI url = crawlerResource.getUrl();

		String uri = "";
		try {
			uri = url.getURI();
		} catch (final URIException e) {

		}

		// The ignore exception rides as the cause of an unchecked exception because handleResponse
		// declares no checked ones. uri is empty when it cannot be read.
		throw new RuntimeException("The following url :" + uri + " caused an exception: ",
				customCrawlerIgnoreException);

	}

	@Override
	public void setRequestConfiguration(final RequestConfiguration requestConfiguration) {
		this.requestConfiguration = requestConfiguration;

	}

	@Override
	public boolean shouldHandle(final StatusLine statusLine) {
		statusCode = statusLine.getStatusCode();
		// Declines every code up to and including 200, and also 400, 403 and 404, which are left
		// to their own handlers. Everything else, e.g. 301, 302 or 500, is handled here.
		if (statusCode <= 200 || statusCode == 404 || statusCode == 403 || statusCode == 400) {
			return false;
		}
		return true;
	}

}
