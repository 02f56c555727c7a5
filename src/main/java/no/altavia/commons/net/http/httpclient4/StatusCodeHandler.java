/*
 * Base for handlers that accept a response only when its status code equals the code given to the
 * constructor, leaving the response handling to subclasses. A request configuration must be set
 * before shouldHandle is called, because shouldHandle checks it first.
 */
package no.altavia.commons.net.http.httpclient4;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;

import org.apache.http.StatusLine;

public abstract class StatusCodeHandler implements StatusLineHandler {

    private static final int DEFAULT_NOT_IMPLEMENTED_STATUS_CODE = -1;
    /**
     * The constructor always replaces this -1 default.
     */
    private Integer statusCode = DEFAULT_NOT_IMPLEMENTED_STATUS_CODE;
    protected RequestConfiguration requestConfiguration = null;

    public StatusCodeHandler(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public boolean shouldHandle(StatusLine statusLine) {
        validateState();

        Integer responseStatus = statusLine.getStatusCode();
        // Integer.equals compares values, so a 404 response matches a handler built with 404 even
        // when the two boxed objects differ; a handler built with null never matches.
        boolean statusCodeIsEqualToResponse = responseStatus.equals(statusCode);
        return statusCodeIsEqualToResponse;
    }

    protected void validateState() {
        // The message names the handler's code, for example "HTTP 404", so a missing configuration
        // can be traced to the handler that lacks it.
        Validators.is.noneNull(String.format("The requestConfiguration is not correctly set for the HTTP %s statusCode handler ", statusCode), this.requestConfiguration);
    }

    @Override
    public void setRequestConfiguration(RequestConfiguration requestConfig) {
        this.requestConfiguration = requestConfig;
    }

    public RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
