/*
 * Unchecked exception whose message the base class formats from a MessageFormat template and
 * arguments. The cause-only constructor takes its message from the cause instead.
 */
package no.altavia.commons.sharding.exceptions;

public class NoUrlForShardException extends AbstractMessageTemplateException {

    private static final long serialVersionUID = -8615079483596603826L;

    public NoUrlForShardException() {
        super();
    }

    public NoUrlForShardException(String messageTemplate, Object... arguments) {
        super(messageTemplate, arguments);
    }

    public NoUrlForShardException(String messageTemplate, Throwable cause, Object... arguments) {
        super(messageTemplate, cause, arguments);
    }

    public NoUrlForShardException(Throwable cause) {
        super(cause);
    }

}
