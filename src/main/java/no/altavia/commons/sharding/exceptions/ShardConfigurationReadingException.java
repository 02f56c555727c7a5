/*
 * Unchecked exception that, unlike the template-based ones in this package, extends
 * RuntimeException directly. Its message is used verbatim, so braces or quotes in it are not
 * interpreted.
 */
package no.altavia.commons.sharding.exceptions;

public class ShardConfigurationReadingException extends RuntimeException {

    private static final long serialVersionUID = -846050343399078531L;

    public ShardConfigurationReadingException() {
        super();
    }

    public ShardConfigurationReadingException(String message) {
        super(message);
    }

    public ShardConfigurationReadingException(Throwable cause) {
        super(cause);
    }

    public ShardConfigurationReadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
