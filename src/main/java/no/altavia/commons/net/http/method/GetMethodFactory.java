/*
 * Creates commons-httpclient GetMethod objects: empty, for a URL, or for a URL plus request
 * parameters placed in the query string.
 */
package no.altavia.commons.net.http.method;

import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Factory for generating GetMethod instances.
 */
public class GetMethodFactory extends AbstractHttpMethodFactory<GetMethod> {

    public GetMethod getInstance() {
        return new GetMethod();
    }

    public GetMethod getInstance(String url) {
        return new GetMethod(url);
    }

    public GetMethod getInstance(String url, Map<String, Object> parameters) {
        final GetMethod method = getInstance(url);
        // Each map entry becomes one pair, and null values are sent as empty strings, so a map of
        // q to null yields q=.
        final NameValuePair[] requestParams = buildNameValuePairs(parameters);
        method.setQueryString(requestParams);
        return method;
    }
}
