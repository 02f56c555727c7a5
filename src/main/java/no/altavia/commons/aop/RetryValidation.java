package no.altavia.commons.aop;

/**
 * Checks the exception types named in a Retry annotation.
 */
public class RetryValidation {

	private RetryValidation() {
	}

	/**
	 * True when the type is java.lang.Exception or a subclass of it.
	 */
	public static boolean isSubClassOfException(Class<?> type) {
		return type != null && Exception.class.isAssignableFrom(type);
	}
}
