/*
 * Holds one shared ExceptionThrower for each of five exception types. Each is built once by
 * ExceptionThrower.instance from its class and exposed as a static final field. The private
 * constructor blocks instantiation.
 */
package no.altavia.commons.lang;

public final class ExceptionThrowers {

    private ExceptionThrowers() {
    }

    public final static ExceptionThrower<IllegalStateException> ise = ExceptionThrower.instance(IllegalStateException.class);

    public final static ExceptionThrower<RuntimeException> rte = ExceptionThrower.instance(RuntimeException.class);

    public final static ExceptionThrower<IllegalArgumentException> iae = ExceptionThrower.instance(IllegalArgumentException.class);

    public final static ExceptionThrower<NullPointerException> npe = ExceptionThrower.instance(NullPointerException.class);
    
    public final static ExceptionThrower<Exception> e = ExceptionThrower.instance(Exception.class);
}
