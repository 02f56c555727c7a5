package no.altavia.commons.net.http.method;

import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Simple interface for http methodfactories.
 *
 * @param <T> the HttpMethod type that will be returned from the factory methods.
 */
public interface HttpMethodFactory<T extends HttpMethod> {

    /**
     * Get an empty HttpMethod instance of some sort.
     *
     * @return An empty HttpMethod instance.
     */
    T getInstance();

    /**
     * Get a HttpMethod with url.
     *
     * @param url The url for the HttpMethod.
     * @return A HttpMethod instance with the given parameters.
     */
    T getInstance(String url);

    /**
     * Get a HttpMethod with url and parameters.
     *
     * @param url  The url for the HttpMethod.
     * @param parameters The request parameters.
     * @return A HttpMethod instance with the given parameters.
     */
    T getInstance(String url, Map<String, Object> parameters);
}
