/*
 * Returns a class's simple name, and sn delegates to simpleName. A null type throws
 * NullPointerException.
 */
package no.altavia.commons.lang;

public class ClassUtils {

    public static String simpleName(Class<?> type) {
        return type.getSimpleName();
    }

    public static String sn(Class<?> type) {
        return simpleName(type);
    }

}
