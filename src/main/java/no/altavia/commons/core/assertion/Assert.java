package no.altavia.commons.core.assertion;

public class Assert {

	private Assert() {
	}

	/**
	 * Throws IllegalArgumentException with the message when the object is null.
	 */
	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
