package no.altavia.commons.core.utils;

/**
 * Helper class to ease &lt;T&gt; casting and removing the noise inherent
 * in the Java compiler for unchecked casts.
 *
 */
public class CastUtils {

    /**
     * Cast the value to the wanted target type
     *
     * @param value the value to cast
     * @param <T>   the type to cast to
     * @return the value, now of the wanted type
     */
    public static <T> T cast(Object value) {
        // Unchecked: a wrong type shows up as ClassCastException where the caller assigns the
        // result.
        return (T) value;
    }
}
