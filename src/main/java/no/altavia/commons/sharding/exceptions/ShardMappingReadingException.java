/*
 * Unchecked exception extending RuntimeException directly, so messages are taken as given with no
 * MessageFormat placeholders. The cause-only constructor uses the cause's toString as its message.
 */
package no.altavia.commons.sharding.exceptions;

public class ShardMappingReadingException extends RuntimeException {

    private static final long serialVersionUID = 3581546811922594739L;

    public ShardMappingReadingException() {
        super();
    }

    public ShardMappingReadingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShardMappingReadingException(String message) {
        super(message);
    }

    public ShardMappingReadingException(Throwable cause) {
        super(cause);
    }
}
