/*
 * Keeps a lookup table from a class to the TypeValidator for it, filled once from the constructor
 * arguments. Separately it holds an integer and a double validator, which are set only through
 * their setters.
 */
package no.altavia.domain.xml.blog.validation;

import com.google.common.collect.Maps;

import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.news.behaviours.internal.DoubleValidator;
import no.altavia.ingentia.news.behaviours.internal.IntegerValidator;
import no.altavia.ingentia.news.behaviours.internal.TypeValidator;

/**
 * Used to lookup a type validator given a class
 * 
 */
public class StringTypeValidators {
    /**
     * These two fields are not filled from the constructor arguments and stay null until their
     * setters are called.
     */
    private IntegerValidator integerValidator;
    private DoubleValidator doubleValidator;

    /**
     * One validator per associated class; if two arguments report the same class, the later one
     * replaces the earlier.
     */
    private Map<Class<?>, TypeValidator> validatorLookup = Maps.newHashMap();

    /**
     * Supply all string TypeValidators.
     */
    public StringTypeValidators( TypeValidator... validators ) {
        for ( TypeValidator validator : validators ) {
            validatorLookup.put(validator.associatedClass(), validator);
        }
    }

    /**
     * Returns the proper TypeValidator given an associated class.
     */
    public TypeValidator validatorLookup( Class<?> associatedClass ) {
        // Lookup uses the exact class as key, so a subclass does not find its superclass's
        // validator. The result and a message naming the class go to Validators.ia.notNull before
        // it is returned.
        TypeValidator validator = validatorLookup.get(associatedClass);
        Validators.ia.notNull(validator, "The typevalidator specified to validate the class [%s]" +
                " is not initialized", associatedClass.getName());
        return validator;
    }

    public IntegerValidator getIntegerValidator() {
        return integerValidator;
    }

    public void setIntegerValidator( IntegerValidator integerValidator ) {
        this.integerValidator = integerValidator;
    }

    public DoubleValidator getDoubleValidator() {
        return doubleValidator;
    }

    public void setDoubleValidator( DoubleValidator doubleValidator ) {
        this.doubleValidator = doubleValidator;
    }

}
