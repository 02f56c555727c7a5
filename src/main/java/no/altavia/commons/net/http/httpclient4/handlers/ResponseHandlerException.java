package no.altavia.commons.net.http.httpclient4.handlers;

/**
 * Unchecked, thrown by status line handlers when the response body cannot be read.
 */
public class ResponseHandlerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResponseHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
