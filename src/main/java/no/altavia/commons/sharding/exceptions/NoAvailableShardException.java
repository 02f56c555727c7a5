package no.altavia.commons.sharding.exceptions;

/**
 * Raised when no shard can be picked; the message is formatted from the template and parameters by
 * the base class.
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
        super(messageTemplate, parameters);
    }

    public NoAvailableShardException(String messageTemplate, Throwable cause, Object... parameters) {
        super(messageTemplate, cause, parameters);
    }

}
