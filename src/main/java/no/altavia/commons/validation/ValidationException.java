/*
 * A checked exception whose message holds a full validation report, optionally with the number of
 * entries checked and how many of them failed.
 */
package no.altavia.commons.validation;

@SuppressWarnings("serial")
public class ValidationException extends Exception {

	/**
	 * Both counts stay 0 when the message-only constructor is used.
	 */
	private int validationErrors = 0;
	private int entryCount = 0;
	
	public int getEntryCount() {
		return entryCount;
	}

	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}

	public int getValidationErrors() {
		return validationErrors;
	}

	public void setValidationErrors(int validationErrors) {
		this.validationErrors = validationErrors;
	}

	public ValidationException(String message) {
		super(message);
	}

	/**
	 * entryCount is the total number of entries checked, and validationErrors is how many failed,
	 * as the thread validators pass them.
	 */
	public ValidationException(String message, int entryCount, int validationErrors) {
		super(message);
		this.entryCount = entryCount;
		this.validationErrors = validationErrors;
	}

	public ValidationException(String message, int entryCount, int validationErrors, Throwable cause) {
		super(message, cause);
		this.entryCount = entryCount;
		this.validationErrors = validationErrors;
	}

}
