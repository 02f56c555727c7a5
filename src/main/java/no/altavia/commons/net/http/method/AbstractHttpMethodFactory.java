package no.altavia.commons.net.http.method;

import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;

/**
 * Class that implements HttpMethodFactory, but leaves the getInstance() methods open.
 *
 * @param <T> the type of HttpMethod that will be returned from the methods.
 */
public abstract class AbstractHttpMethodFactory<T extends HttpMethod> implements HttpMethodFactory<T> {

    /**
     * Build name/value pairs from a map.
     *
     * @param parameters A map containing the parameter keys and their values.
     * @return Name value pairs for a map where the parameter names are the keys and their values are the map values.
     */
    protected NameValuePair[] buildNameValuePairs(Map<String, Object> parameters) {
        // Gives one pair per map entry, in the map's iteration order. An empty map gives an empty
        // array.
        final NameValuePair[] pairs = new NameValuePair[parameters.size()];

        int index = 0;
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            final Object object = entry.getValue();
            // Null values become empty strings rather than being dropped, so the key is still
            // sent.
            final String value = object != null ? object.toString() : "";
            pairs[index] = new NameValuePair(entry.getKey(), value);
            index++;
        }
        return pairs;
    }
}
