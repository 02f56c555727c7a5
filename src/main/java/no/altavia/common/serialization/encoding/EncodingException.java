package no.altavia.common.serialization.encoding;

/**
 * Thrown when a file or string can not be encoded or decoded.
 */
public class EncodingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
