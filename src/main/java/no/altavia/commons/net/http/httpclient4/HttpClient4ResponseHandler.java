/*
 * Turns an HTTP response into a ResponseSummary by handing it to the first registered
 * StatusLineHandler whose shouldHandle accepts its status line. Handlers are kept in a HashSet, so
 * when several match, which one runs is not defined.
 */
package no.altavia.commons.net.http.httpclient4;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * The class of which handles HTTP responses. More specifically, this class lets
 * the user register {@link StatusCodeHandler}s which is notified when a
 * response with a specific status code is received.
 * 
 */
public class HttpClient4ResponseHandler implements ResponseHandler<ResponseSummary> {

    private Set<StatusLineHandler> statusCodeHandlers;
    String bodyEncoding = null;

    public HttpClient4ResponseHandler(String bodyEncoding) {
	this.bodyEncoding = bodyEncoding;
	setResponseHandlers(new HashSet<StatusLineHandler>());
    }

    @Override
    public ResponseSummary handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
	// Returns null when no registered handler accepts the status line, including when none are
	// registered.
	ResponseSummary responseSummary = notifyAllStatusCodeHandlers(response);
	return responseSummary;
    }

    /**
     * A handler equal to one already in the set is not added again.
     */
    public void registerStatusCodeHandler(StatusLineHandler statusCodeHandler) {
	this.statusCodeHandlers.add(statusCodeHandler);
    }

    private ResponseSummary notifyAllStatusCodeHandlers(HttpResponse response) {
	ResponseSummary responseSummary = null;
	for (StatusLineHandler statusCodeHandler : statusCodeHandlers) {
	    if (statusCodeHandler.shouldHandle(response.getStatusLine())) {
		responseSummary = statusCodeHandler.handleResponse(response);
		// Stops at the first match, so only one handler ever builds the summary.
		break;
	    }
	}

	return responseSummary;
    }

    /**
     * Uses the given set directly, so later changes the caller makes to it affect which handlers
     * are consulted.
     */
    public void setResponseHandlers(Set<StatusLineHandler> responseHandlers) {
	this.statusCodeHandlers = responseHandlers;
    }

    public Set<StatusLineHandler> getResponseHandlers() {
	return statusCodeHandlers;
    }

}
