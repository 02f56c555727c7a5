/*
 * Reads the URI of an HttpMethod as a string and swallows URI parsing errors.
 */
package no.altavia.commons.net.utils;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;

public class NetUtils {
    public static String getUriAsStringFromMethod(HttpMethod method) {
        String uri = null;
        try {
            uri = method.getURI().toString();
        } catch (URIException e) {
            // NOOP
        }
        // Stays null when getURI throws URIException, so callers must handle null.
        return uri;
    }
}
