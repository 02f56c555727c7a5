/*
 * Fetches the mapping with an HTTP GET on shardMappingLocation. The request is built by the method
 * factory and executed by the Commons HttpClient. Only 2xx responses have their body read, as
 * UTF-8 text through the parent's reader. Every failure, including a bad status, is wrapped in
 * ShardMappingReadingException.
 */
package no.altavia.commons.sharding.search.mapping;

import no.altavia.commons.net.http.method.GetMethodFactory;
import no.altavia.commons.net.http.method.HttpMethodFactory;
import no.altavia.commons.sharding.exceptions.ShardMappingReadingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpShardMappingLoader extends AbstractShardMappingLoader {
    private HttpClient httpClient = new HttpClient();
    private HttpMethodFactory<GetMethod> httpMethodFactory = new GetMethodFactory();


    @Override
    String loadSerializedShardMapping()  {
        GetMethod method = httpMethodFactory.getInstance(shardMappingLocation);
        try {
            int status = httpClient.executeMethod(method);
            // SC_OK is 200 and SC_MULTIPLE_CHOICES is 300, so 200 or 204 passes while 301 or 404
            // is rejected before the body is read.
            if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
                throw new HttpException("Unexpected HTTP status " + status + ".");
            }
            return readInputStreamToString(method.getResponseBodyAsStream());
        }
        catch (Exception e) {
            throw new ShardMappingReadingException("Unable to read shard mapping from web resource '" + shardMappingLocation + "'.", e);
        }
        finally {
            // Runs after the body has been fully read into the return value, so releasing the
            // connection cannot cut the response short.
            method.releaseConnection();
        }
    }



    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpMethodFactory<GetMethod> getHttpMethodFactory() {
        return httpMethodFactory;
    }

    public void setHttpMethodFactory(HttpMethodFactory<GetMethod> httpMethodFactory) {
        this.httpMethodFactory = httpMethodFactory;
    }
}
