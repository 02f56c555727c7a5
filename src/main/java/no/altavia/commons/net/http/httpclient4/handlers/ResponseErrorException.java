/*
 * Unchecked exception for responses that cannot be handled, such as a 200 response without an
 * entity; its static et helper is created once for this class and shared by all callers.
 */
package no.altavia.commons.net.http.httpclient4.handlers;

import no.altavia.commons.lang.ExceptionThrower;

public class ResponseErrorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Easy access to imperative checks that throw ResponseErrorException.
     * 
     * @see ExceptionThrower
     */
    public final static ExceptionThrower<ResponseErrorException> et = ExceptionThrower.instance(ResponseErrorException.class);

    /**
     * The constructors mirror those of RuntimeException, with or without message and cause.
     */
    public ResponseErrorException() {
    }

    public ResponseErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResponseErrorException(String message) {
        super(message);
    }

    public ResponseErrorException(Throwable cause) {
        super(cause);
    }
}
