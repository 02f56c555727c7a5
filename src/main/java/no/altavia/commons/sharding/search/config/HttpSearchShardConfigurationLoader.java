/*
 * Downloads the shard configuration with an HTTP GET and passes the response body to the shared
 * reading code. The GET comes from an injected method factory, which must be set before loading.
 * The client defaults to a fresh HttpClient and can be replaced from within this package.
 */
package no.altavia.commons.sharding.search.config;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.net.http.method.HttpMethodFactory;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public final class HttpSearchShardConfigurationLoader extends AbstractSearchShardConfigurationLoader
{
    private HttpClient httpClient = new HttpClient();
    private HttpMethodFactory<GetMethod> httpMethodFactory;

    @Override
    String loadSerializedConfiguration()
    {
        ExceptionThrowers.iae.throwIfEmpty(shardConfigurationLocation, "shardConfigurationLocation must be set.");
        GetMethod method = httpMethodFactory.getInstance(shardConfigurationLocation);

        try
        {
            int status = httpClient.executeMethod(method);
            // Only 2xx statuses pass; 302 or 404, for example, throws here. The catch below wraps
            // that exception together with any I/O error.
            if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES)
            {
                throw new HttpException("Unexpected HTTP status " + status + ".");
            }
            return readInputStreamToString(method.getResponseBodyAsStream());
        }
        catch (Exception e)
        {
            throw new ShardConfigurationReadingException("Unable to download configuration from '"
                    + shardConfigurationLocation + "'.", e);
        }
        finally
        {
            // The body has already been read in full when this runs, so releasing the connection
            // does not cut off the response. It also runs on failure.
            method.releaseConnection();
        }
    }

    public HttpMethodFactory<GetMethod> getHttpMethodFactory()
    {
        return httpMethodFactory;
    }

    public void setHttpMethodFactory(HttpMethodFactory<GetMethod> httpMethodFactory)
    {
        this.httpMethodFactory = httpMethodFactory;
    }

    void setHttpClient(HttpClient httpClient)
    {
        this.httpClient = httpClient;
    }
}
