/*
 * Accepts a list of strings only when every value parses as a double, and reports itself as type
 * "double" with class Double.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.util.List;

public class DoubleValidator implements TypeValidator {

	@Override
	public boolean isValid(List<String> values) {
		// An empty list passes; the first value that fails to parse returns false at once.
		for(String string : values) {
			try {
				Double.parseDouble(string);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String typeName() {
		return "double";
	}

	@Override
	public Class<?> associatedClass() {
		return Double.class;
	}
}
