/*
 * Validates that every string in a list parses as a Java int; an empty list passes.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.util.List;

public class IntegerValidator implements TypeValidator {

    @Override
    public boolean isValid(final List<String> values) {
       for (String string : values) {
	try {
	    Integer.parseInt(string);
	} catch (NumberFormatException e) {
	    // Null entries and values beyond the int range also end up here.
	    return false;
	}
    }
	return true;
    }

    @Override
    public String typeName() {
	return "integer";
    }

    @Override
    public Class<?> associatedClass() {
	return Integer.class;
    }

}
