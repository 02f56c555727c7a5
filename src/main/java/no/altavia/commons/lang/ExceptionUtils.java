package no.altavia.commons.lang;

import java.util.IdentityHashMap;
import java.util.Map;

public class ExceptionUtils {

	private ExceptionUtils() {
	}

	/**
	 * The messages along the cause chain, outermost first, each as "ClassName: message" ending
	 * with a line break. Null gives "".
	 */
	public static String createNestedMessagesFromThrowable(Throwable throwable) {
		StringBuilder builder = new StringBuilder();
		Map<Throwable, Boolean> seen = new IdentityHashMap<Throwable, Boolean>();
		Throwable current = throwable;
		while (current != null && !seen.containsKey(current)) {
			seen.put(current, Boolean.TRUE);
			builder.append(current.getClass().getName()).append(": ").append(current.getMessage()).append('\n');
			current = current.getCause();
		}
		return builder.toString();
	}
}
