package no.altavia.commons.net.cookies;

import org.apache.commons.httpclient.HttpClient;

/**
 * Interface for implementers of cookie handlers.
 * 
 */
public interface CookiesHandler
{
    /**
     * Handles the HTTP client's cookies in some way.
     * 
     * @param client The HTTP client to work with.
     * @throws CookiesHandlerException
     *             Thrown when an error occurs.
     */
    public abstract void handleCookies(HttpClient client) throws CookiesHandlerException;
}
