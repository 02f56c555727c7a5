/*
 * Pairs a check on string values with a type name and class.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.util.List;

public interface TypeValidator {

    boolean isValid(List<String> values);

    String typeName();

    Class<?> associatedClass();
}
