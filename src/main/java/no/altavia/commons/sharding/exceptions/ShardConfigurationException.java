/*
 * Unchecked exception carrying a message formatted from a MessageFormat template. Every
 * constructor just forwards to the base class, which does the formatting, or relies on the cause
 * when only a cause is given.
 */
package no.altavia.commons.sharding.exceptions;

public class ShardConfigurationException extends AbstractMessageTemplateException {

    private static final long serialVersionUID = 781356596735421750L;

    public ShardConfigurationException() {
        super();
    }

    public ShardConfigurationException(String messageTemplate, Object... arguments) {
        super(messageTemplate, arguments);
    }

    public ShardConfigurationException(String messageTemplate, Throwable cause, Object... arguments) {
        super(messageTemplate, cause, arguments);
    }

    public ShardConfigurationException(Throwable cause) {
        super(cause);
    }

}
