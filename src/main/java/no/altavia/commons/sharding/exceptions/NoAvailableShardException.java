package no.altavia.commons.sharding.exceptions;

import java.text.MessageFormat;

/**
 * Raised when no shard can be picked; the template and parameters are formatted here before being
 * handed to the base class.
 */
public class NoAvailableShardException extends AbstractMessageTemplateException {

    private static final long serialVersionUID = -4825801510768729890L;

    public NoAvailableShardException() {
        super();
    }

    /**
     * Any MessageFormat placeholder syntax in the template must match the parameters given.
     */
    public NoAvailableShardException(String messageTemplate, Object... parameters) {
        super(MessageFormat.format(messageTemplate, parameters));
    }

    public NoAvailableShardException(String messageTemplate, Throwable cause, Object... parameters) {
        super(MessageFormat.format(messageTemplate, parameters), cause);
    }

}
