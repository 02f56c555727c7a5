package no.altavia.commons.net.http.httpclient4.api;

import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Turns an HttpResponse into a ResponseSummary. shouldHandle looks only at the status line to
 * decide whether this handler takes the response.
 */
public interface StatusLineHandler {

    /**
     * Determines based on the content of the statusLine 
     * if this StatusLineHandler should handle the response
     * 
     * @param statusLine to check
     * @return true if this StatusLineHandler should handle the response
     */
    public boolean shouldHandle(StatusLine statusLine);

    /**
     * Read the response and provide a ResponseSummary
     * 
     * @param response 
     * @return ResponseSummary based upon the response
     */
    public ResponseSummary handleResponse(HttpResponse response);

    /**
     * @param configuration
     */
    public void setRequestConfiguration(RequestConfiguration configuration);
}
