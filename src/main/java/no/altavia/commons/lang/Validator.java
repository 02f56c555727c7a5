/*
 * Argument and state checks that throw an exception of one chosen class through a shared
 * ExceptionThrower. Each check builds a message and passes it to fail. fail gives it to create as
 * a single argument, so E(String) is used when E has one. describe turns a bare name into a
 * sentence by appending the rule. Text containing a space, or a format with arguments, is used as
 * given.
 */
package no.altavia.commons.lang;

import java.util.Collection;
import java.util.Map;

/**
 * Checks arguments and state, throwing an exception of one type with a message on failure. A
 * name without spaces is worded into a message ("mail.to must not be null"); text with spaces is
 * used as the message itself.
 *
 * @param <E> the exception type thrown on failure
 */
public class Validator<E extends Throwable> {

	private final ExceptionThrower<E> thrower;

	private Validator(Class<E> exceptionType) {
		this.thrower = ExceptionThrower.instance(exceptionType);
	}

	public static <E extends Throwable> Validator<E> instance(Class<E> exceptionType) {
		return new Validator<E>(exceptionType);
	}

	public void notNull(Object value) throws E {
		if (value == null) {
			fail("The value must not be null");
		}
	}

	public void notNull(Object value, Class<?> type) throws E {
		if (value == null) {
			fail(String.format("The %s must not be null", type == null ? null : type.getName()));
		}
	}

	public void notNull(Object value, String nameOrFormat, Object... args) throws E {
		if (value == null) {
			// With arguments, nameOrFormat is treated as a format and no rule is added. For
			// example, notNull(x, "user %s", 7) fails with "user 7".
			fail(describe(nameOrFormat, args, "must not be null"));
		}
	}

	public void noneNull(String message, Object... values) throws E {
		if (values == null) {
			// fail always throws, so this return never runs. It only keeps the compiler from
			// seeing a path into the loop with a null array.
			fail(message);
			return;
		}
		for (Object value : values) {
			if (value == null) {
				fail(message);
			}
		}
	}

	public void notEmpty(String value, String name) throws E {
		if (value == null || value.length() == 0) {
			fail(describe(name, null, "must not be null or empty"));
		}
	}

	public void notEmpty(Collection<?> value, String name) throws E {
		if (value == null || value.isEmpty()) {
			fail(describe(name, null, "must not be null or empty"));
		}
	}

	public void notEmpty(Map<?, ?> value, String name) throws E {
		if (value == null || value.isEmpty()) {
			fail(describe(name, null, "must not be null or empty"));
		}
	}

	public void isTrue(boolean condition, String format, Object... args) throws E {
		if (!condition) {
			fail(format(format, args));
		}
	}

	public void isFalse(boolean condition, String format, Object... args) throws E {
		if (condition) {
			fail(format(format, args));
		}
	}

	/**
	 * Fails unless value > limit.
	 */
	public void gt(long limit, long value, String name) throws E {
		if (!(value > limit)) {
			// Example: gt(0, 0, "count") fails with "count must be greater than 0, was 0".
			fail(describe(name, null, String.format("must be greater than %d, was %d", limit, value)));
		}
	}

	/**
	 * Fails unless value >= limit.
	 */
	public void ge(long limit, long value, String name) throws E {
		if (!(value >= limit)) {
			fail(describe(name, null, String.format("must be greater than or equal to %d, was %d", limit, value)));
		}
	}

	private static String format(String format, Object[] args) {
		// Without arguments the text is returned untouched, so a literal % in a plain message is
		// not read as a format specifier.
		if (format == null || args == null || args.length == 0) {
			return format;
		}
		return String.format(format, args);
	}

	private static String describe(String nameOrFormat, Object[] args, String rule) {
		if (args != null && args.length > 0) {
			return String.format(nameOrFormat, args);
		}
		// The trim lets " user.id " count as a bare name, although the untrimmed text is what gets
		// the rule appended. A null name is returned as null.
		if (nameOrFormat != null && nameOrFormat.trim().indexOf(' ') < 0) {
			return nameOrFormat + " " + rule;
		}
		return nameOrFormat;
	}

	private void fail(String message) throws E {
		throw thrower.create(message);
	}
}
