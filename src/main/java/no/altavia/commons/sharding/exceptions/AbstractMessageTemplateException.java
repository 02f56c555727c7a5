/*
 * Unchecked exception base that builds its message with MessageFormat from a template and
 * arguments.
 */
package no.altavia.commons.sharding.exceptions;

import java.text.MessageFormat;

public class AbstractMessageTemplateException extends RuntimeException {

    public AbstractMessageTemplateException() {
        super();
    }

    public AbstractMessageTemplateException(String messageTemplate, Object... arguments) {
        // The template "{0} of {1}" with 3 and 5 gives "3 of 5". A lone apostrophe in the template
        // escapes text and is dropped.
        super(MessageFormat.format(messageTemplate, arguments));
    }

    public AbstractMessageTemplateException(Throwable cause) {
        super(cause);
    }

    public AbstractMessageTemplateException(String messageTemplate, Throwable cause, Object... arguments) {
        super(MessageFormat.format(messageTemplate, arguments), cause);
    }
}
