/*
 * Removes two specific characters from a URL string, then normalizes it through java.net.URI; null
 * or unparseable input raises IllegalArgumentException.
 */
package no.altavia.commons.net.utils;

import java.net.URI;
import java.net.URISyntaxException;

public class UrlUtils {
    private static final String[] illegalChars = new String[]{"\u00A0", "\u00C2"};

    public static String stripIllegalChars(String url) {
        if (url == null) {
            throw new IllegalArgumentException("Url cannot be null");
        }
        String cleanedUrl = url;
        for (String illegalChar : illegalChars) {
            cleanedUrl = cleanedUrl.replaceAll(illegalChar, "");
        }
        try {
            URI u = new URI(cleanedUrl);
            // toASCIIString percent-encodes any remaining non-ASCII characters, so the result is
            // pure ASCII.
            return u.toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
