/*
 * Unchecked exception that HtmlCleaner reports when a cleaner type is unknown or cleaning fails.
 */
package no.altavia.ingentia.commons.html;

import no.altavia.commons.lang.ExceptionThrower;

public class HtmlCleanerException extends RuntimeException {

    /**
     * Shared thrower that HtmlCleaner uses both for the missing-strategy check and to build
     * wrapped exceptions of this type.
     */
    public static final ExceptionThrower<HtmlCleanerException> et = ExceptionThrower.instance(HtmlCleanerException.class);

    private static final long serialVersionUID = 8212121024139555605L;

    public HtmlCleanerException() {
	super();
    }

    public HtmlCleanerException(String message, Throwable cause) {
	super(message, cause);
    }

    public HtmlCleanerException(String message) {
	super(message);
    }

    public HtmlCleanerException(Throwable cause) {
	super(cause);
    }

}
