/*
 * Reads the entity of an HTTP 200 response into a ResponseSummary with the body as text and status
 * 200. It relies on state from StatusCodeHandler: validateState is called first, and the inherited
 * requestConfiguration may fix the charset. Read failures become ResponseHandlerException, and a
 * missing entity is reported through ResponseErrorException.
 */
package no.altavia.commons.net.http.httpclient4.handlers;

import java.io.IOException;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.StatusCodeHandler;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class Http200BasicResponseBody extends StatusCodeHandler {

    public static Integer HTTP_OK_STATUS_CODE = 200;

    public Http200BasicResponseBody() {
        super(HTTP_OK_STATUS_CODE);
    }

    public ResponseSummary handleResponse(HttpResponse response) {

        validateState();
        HttpEntity entity = response.getEntity();

        ResponseErrorException.et.throwIfNull(entity, "No entity found in the response");

        // The configured encoding takes precedence; only when it is null does the charset declared
        // by the entity's content type apply.
        String definedRequestEncoding = requestConfiguration.getResponseEncoding() == null ? EntityUtils.getContentCharSet(entity)
                : requestConfiguration.getResponseEncoding();

        ResponseSummary responseSummary = defaultHandlingOfResponseEntity(entity, definedRequestEncoding);

        return responseSummary;
    }

    private ResponseSummary defaultHandlingOfResponseEntity(HttpEntity entity, String definedRequestEncoding) {
        ResponseSummary responseSummary = new ResponseSummary();
        try {
            String responseBody = EntityUtils.toString(entity, definedRequestEncoding);
            responseSummary.setBody(responseBody);
            // The status is written from the constant rather than read from the response.
            responseSummary.setStatusCode(HTTP_OK_STATUS_CODE);
            return responseSummary;
        } catch (ParseException e) {
            throw new ResponseHandlerException("The body was not parsed corrected", e);
        } catch (IOException e) {
            throw new ResponseHandlerException("The inputstream could not be read", e);
        } catch (IllegalArgumentException e) {
            throw new ResponseHandlerException("The response content was larger than the legal content length", e);
        }
    }

}
