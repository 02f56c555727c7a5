/*
 * Checked exception whose only constructor takes both a message and a cause, plus one shared
 * thrower for it.
 */
package no.altavia.ingentia.commons.xquery;

import no.altavia.commons.lang.ExceptionThrower;

/**
 * Thrown by EntryTransformer when an XQuery transformation fails.
 */
public class TransformerException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Built once, when the class loads, by ExceptionThrower.instance for this exception type.
     */
    public static final ExceptionThrower<TransformerException> et = ExceptionThrower.instance(TransformerException.class);

    public TransformerException(String message, Throwable cause) {
        super(message, cause);
    }
}
