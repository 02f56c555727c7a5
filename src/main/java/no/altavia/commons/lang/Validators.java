/*
 * Offers two shared Validator instances, built from IllegalArgumentException and
 * IllegalStateException; the class cannot be instantiated.
 */
package no.altavia.commons.lang;

public final class Validators {

    private Validators() {
    }

    public final static Validator<IllegalArgumentException> ia = Validator.instance(IllegalArgumentException.class);

    public final static Validator<IllegalStateException> is = Validator.instance(IllegalStateException.class);

}
