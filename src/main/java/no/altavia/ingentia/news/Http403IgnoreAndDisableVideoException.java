/*
 * Status-line handler for HTTP 403 responses. handleResponse reads the body as UTF-8 and compares
 * it with a fixed set of messages. A body that matches one of them makes it throw a
 * RuntimeException whose cause is a CustomCrawlerIgnoreException for the crawler's current job,
 * built as in the 400 handler. Any other 403 returns a summary with status 403 and an empty body
 * instead of throwing. shouldHandle must be called first, since it records the status code used in
 * both results.
 */
package no.altavia.ingentia.news;

import java.io.IOException;
import java.io.StringWriter;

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
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class Http403IgnoreAndDisableVideoException implements StatusLineHandler
{

	private RequestConfiguration requestConfiguration;

        private final CustomCrawler customCrawler;

        /**
         * Set by shouldHandle as a side effect and read later by handleResponse.
         */
        private int statusCode;

        public Http403IgnoreAndDisableVideoException(CustomCrawler customCrawler)
        {
                this.customCrawler = customCrawler;

        }

	@Override
	public boolean shouldHandle(StatusLine statusLine)
	{
		statusCode = statusLine.getStatusCode();
		if (statusCode == 403)
		{
			return true;
		}
		return false;
	}

        @Override
        public ResponseSummary handleResponse(HttpResponse response)
        {
                String responseBody = getBody(response);
                // The match is exact and case-sensitive. A body of "Private video" throws, but
                // "Private video" followed by a newline, or an empty body, falls through to the
                // returned summary.
                if(!responseBody.equals("User authentication required.")
                                && !responseBody.equals("Private video")
                                && !responseBody.equals("Commenting is disabled for this video.")
                                && !responseBody.equals("User account closed")
                                && !responseBody.equals("User account suspended")
                                && !responseBody.equals("Forbidden"))
                {
                        ResponseSummary responseSummary = new ResponseSummary();
                        responseSummary.setStatusCode(statusCode);
                        // The body that was read is dropped, so callers only see the status code.
                        responseSummary.setBody("");
                        return responseSummary;
                }
                // Reached only for the listed bodies; the URI reported is the current job's URL,
                // not the response's.
                CustomCrawlerJob job = customCrawler.getJob();
                CrawlerResource crawlerResource = job.getCrawlerResource();
                final String uri = getUri(crawlerResource);
                final CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException(
                                "A http request exception was triggered. The http statuscode returned by the server was: "
                                                + statusCode
                                                + ". You could read more about"
                                                + " this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html",
                                                job, new NotFoundException(uri));
                // handleResponse declares no checked exceptions, so the ignore exception is
                // carried as the cause of a RuntimeException.
                throw new RuntimeException("The following url :"
                                + uri
                                + " caused an exception: ",
                                customCrawlerIgnoreException);
        }

	private String getBody(HttpResponse response)
	{
		final StringWriter writer = new StringWriter();
		try
		{
			// The entity stream is decoded as UTF-8. A read failure is swallowed, leaving empty or
			// partial text that is then compared as usual.
			IOUtils.copy(response.getEntity().getContent(), writer, "UTF-8");
		}
		catch (IllegalStateException | IOException e)
		{
			// do nothing
		}
		final String theString = writer.toString();
		return theString;
	}


    private String getUri(CrawlerResource crawlerResource)
    {
        String uri = "";
        URI url = crawlerResource.getUrl();
        try
        {
            // A URIException is swallowed, leaving an empty URI string in the message.
            uri = url.getURI();
        }
        catch (URIException e)
        {
            // do nothing
        }
        return uri;
    }

	@Override
	public void setRequestConfiguration(
			RequestConfiguration requestConfiguration)
	{
		this.requestConfiguration = requestConfiguration;
	}

}
