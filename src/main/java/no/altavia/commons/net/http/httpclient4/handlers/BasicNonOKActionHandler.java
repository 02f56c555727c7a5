/*
 * Turns responses whose status code is above 200 into a ResponseSummary holding the code and the
 * response body as text. The charset comes from the RequestConfiguration given through
 * setRequestConfiguration, falling back to the charset the entity declares. Failures while reading
 * the body are logged and replaced by a fixed placeholder message, so they do not propagate out of
 * handleResponse.
 */
package no.altavia.commons.net.http.httpclient4.handlers;

import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicNonOKActionHandler implements StatusLineHandler {
    Logger log = LoggerFactory.getLogger(getClass());
    private RequestConfiguration requestConfiguration;
    
    /**
     * Any code greater than 200 counts, so 201 or 204 are handled here as well as 404 or 500,
     * while 200 and 1xx codes are not.
     */
    public boolean shouldHandle(StatusLine statusLine) {
        int statusCode = statusLine.getStatusCode();
        if (statusCode > 200)
            return true;
        return false;
    }

    public ResponseSummary handleResponse(HttpResponse response) {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        ResponseSummary responseSummary = new ResponseSummary();
        responseSummary.setStatusCode(statusCode);
        String body = getResponseBody(response);
        responseSummary.setBody(body);
        return responseSummary;
    }

    public void setRequestConfiguration(RequestConfiguration configuration) {
        this.requestConfiguration = configuration;
    }

    private String getResponseBody(HttpResponse response) {
        HttpEntity entity = response.getEntity();        
        // This placeholder is kept as the body when choosing the charset or reading the entity
        // throws; the catch covers every Exception, so the summary still carries the status code.
        String body = "Response was not HTTP OK";
        try {
        String encoding = getRequestEncoding(entity);        
            body = EntityUtils.toString(entity, encoding);
        }catch(Exception e){
            log.error("Unable to parse response. ",e);
        }
        return body;
    }

    private String getRequestEncoding(HttpEntity entity) {
        // A configured response encoding wins over the entity's declared charset: with UTF-8
        // configured, a body declared as ISO-8859-1 is still decoded as UTF-8.
        String definedRequestEncoding = requestConfiguration.getResponseEncoding() == null ? EntityUtils.getContentCharSet(entity) : requestConfiguration.getResponseEncoding();
        return definedRequestEncoding;
    }
    
}
