/*
 * Status-line handler that claims HTTP 400 responses and turns them into an ignore-type crawler
 * error. handleResponse never returns a summary. It throws a RuntimeException whose cause is a
 * CustomCrawlerIgnoreException for the crawler's current job, which in turn wraps a
 * NotFoundException naming the job's URL. shouldHandle must run first, because it records the
 * status code that the message reports.
 */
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

public class Http400IgnoreAndDisableVideoException implements StatusLineHandler
{

    private RequestConfiguration requestConfiguration;

    private final CustomCrawler customCrawler;

    /**
     * Written as a side effect of shouldHandle, so it holds the last status code seen by this
     * instance.
     */
    private int statusCode;

    public Http400IgnoreAndDisableVideoException(CustomCrawler customCrawler)
    {
        this.customCrawler = customCrawler;

    }

    @Override
    public boolean shouldHandle(StatusLine statusLine)
    {
        // The code is stored even when it is not 400.
        statusCode = statusLine.getStatusCode();
        if (statusCode == 400)
        {
            return true;
        }
        return false;
    }

    @Override
    public ResponseSummary handleResponse(HttpResponse response)
    {
        // The URI reported comes from the crawler's current job, not from the response, and the
        // response body is not read.
        CustomCrawlerJob job = customCrawler.getJob();
        CrawlerResource crawlerResource = job.getCrawlerResource();
        String uri = getUri(crawlerResource);
        CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException("A http request exception was triggered. The http statuscode returned by the server was: "
                + statusCode
                + ". You could read more about"
                + " this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html", job, new NotFoundException(uri));
        // handleResponse declares no checked exceptions, so the ignore exception travels as the
        // cause of a RuntimeException.
        throw new RuntimeException("The following url :" + uri + " caused an exception: ", customCrawlerIgnoreException);
    }

    private String getUri(CrawlerResource crawlerResource)
    {
        String uri = "";
        URI url = crawlerResource.getUrl();
        try
        {
            // A URIException is swallowed, so the reported URI is then an empty string.
            uri = url.getURI();
        }
        catch (URIException e)
        {
            // do nothing
        }
        return uri;
    }

    @Override
    public void setRequestConfiguration(RequestConfiguration requestConfiguration)
    {
        this.requestConfiguration = requestConfiguration;
    }

}
