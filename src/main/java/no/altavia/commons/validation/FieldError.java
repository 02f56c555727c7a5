package no.altavia.commons.validation;

/**
 * One validation error: the field it concerns and what is wrong with it.
 */
public class FieldError {

	private final String fieldName;
	private final String message;

	public FieldError(String fieldName, String message) {
		this.fieldName = fieldName;
		this.message = message;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return fieldName + ": " + message;
	}
}
