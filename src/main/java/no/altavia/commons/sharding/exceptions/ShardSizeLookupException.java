/*
 * Unchecked exception built like its template-based siblings. The base class formats the message
 * from a MessageFormat template and arguments, while the cause-only constructor takes its message
 * from the cause.
 */
package no.altavia.commons.sharding.exceptions;

public class ShardSizeLookupException extends AbstractMessageTemplateException {

    private static final long serialVersionUID = -5724393023129551475L;

    public ShardSizeLookupException() {
        super();
    }

    public ShardSizeLookupException(String messageTemplate, Object... arguments) {
        super(messageTemplate, arguments);
    }

    public ShardSizeLookupException(String messageTemplate, Throwable cause, Object... arguments) {
        super(messageTemplate, cause, arguments);
    }

    public ShardSizeLookupException(Throwable cause) {
        super(cause);
    }

}
