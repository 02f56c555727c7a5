/*
 * Builds exceptions of a single class by reflection and throws them from guard methods. The plain
 * guards pass their trailing arguments to create, which picks the most specific public constructor
 * that accepts those arguments' runtime types. If none fits, a leading String is used as a format
 * for the rest; otherwise all arguments are joined with commas. The S forms skip constructor
 * matching and always format a message. createWithMessage hands that message to a (String,
 * Throwable), (String) or no-argument constructor, in that order of preference. Any reflective
 * failure while constructing becomes IllegalStateException.
 */
package no.altavia.commons.lang;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * Creates and throws exceptions of one type. The trailing arguments of the plain forms are the
 * constructor arguments of the exception, matched by their runtime types; when no constructor
 * fits and the first argument is a String, it is used as a format for the remaining arguments.
 * The S forms always format their message with String.format.
 *
 * @param <E> the exception type, checked or unchecked
 */
public class ExceptionThrower<E extends Throwable> {

	private final Class<E> exceptionType;

	private ExceptionThrower(Class<E> exceptionType) {
		if (exceptionType == null) {
			throw new IllegalArgumentException("The exception type can not be null");
		}
		this.exceptionType = exceptionType;
	}

	public static <E extends Throwable> ExceptionThrower<E> instance(Class<E> exceptionType) {
		return new ExceptionThrower<E>(exceptionType);
	}

	/**
	 * Creates the exception with the constructor that takes the given arguments.
	 */
	public E create(Object... ctorArgs) {
		// A null varargs array, as from create(null), is treated as one null argument. It then
		// matches any single-parameter constructor with a reference type; for example, E(String)
		// receives a null message.
		Object[] args = ctorArgs == null ? new Object[] { null } : ctorArgs;
		Constructor<E> constructor = findConstructor(args);
		if (constructor != null) {
			return newInstance(constructor, args);
		}
		// Example: create("Missing %s", "x") on a class with only E(String) and E(String,
		// Throwable) matches neither, because "x" is not a Throwable. It is therefore formatted to
		// "Missing x" and passed to E(String).
		if (args.length > 0 && args[0] instanceof String) {
			Object[] formatArgs = new Object[args.length - 1];
			System.arraycopy(args, 1, formatArgs, 0, formatArgs.length);
			return createWithMessage(null, String.format((String) args[0], formatArgs));
		}
		// Reached when the arguments fit no constructor and do not start with a String; for
		// example, (42, true) becomes the message "42, true". An empty argument list on a class
		// without a public no-arg constructor gives the message "".
		return createWithMessage(null, joinArgs(args));
	}

	/**
	 * Creates the exception with the formatted message and the given cause.
	 */
	public E createS(Throwable cause, String format, Object... args) {
		return createWithMessage(cause, String.format(format, args));
	}

	public void throwIfNull(Object object, Object... args) throws E {
		if (object == null) {
			throw create(args);
		}
	}

	public void throwIfNotNull(Object object, String message) throws E {
		if (object != null) {
			// A single String argument selects E(String) when E has one. A null message still
			// matches that constructor as a null argument.
			throw create(message);
		}
	}

	public void throwIfNullS(Object object, String format, Object... args) throws E {
		if (object == null) {
			throw createWithMessage(null, String.format(format, args));
		}
	}

	public void throwIfEmpty(String value, Object... args) throws E {
		if (value == null || value.length() == 0) {
			throw create(args);
		}
	}

	public void throwIfEmpty(Collection<?> values, Object... args) throws E {
		if (values == null || values.isEmpty()) {
			throw create(args);
		}
	}

	public void throwIfTrue(boolean condition, Object... args) throws E {
		if (condition) {
			throw create(args);
		}
	}

	public void throwIfFalse(boolean condition, Object... args) throws E {
		if (!condition) {
			throw create(args);
		}
	}

	public void throwNow(Object... args) throws E {
		throw create(args);
	}

	public void throwNowS(String format, Object... args) throws E {
		throw createWithMessage(null, String.format(format, args));
	}

	public void throwNowS(Throwable cause, String format, Object... args) throws E {
		throw createS(cause, format, args);
	}

	/**
	 * Uses E(String, Throwable) when there is a cause and E has it, otherwise E(String) (setting
	 * the cause afterwards), otherwise E().
	 */
	private E createWithMessage(Throwable cause, String message) {
		// The two-argument constructor is tried only when a cause exists. Without a cause, the
		// message goes through E(String) or E(), and no cause is set.
		if (cause != null) {
			Constructor<E> withCause = getConstructor(String.class, Throwable.class);
			if (withCause != null) {
				return newInstance(withCause, message, cause);
			}
		}
		E exception;
		Constructor<E> withMessage = getConstructor(String.class);
		if (withMessage != null) {
			exception = newInstance(withMessage, message);
		} else {
			Constructor<E> noArgs = getConstructor();
			if (noArgs == null) {
				throw new IllegalArgumentException(String.format(
						"The exception [%s] has no (String) or () constructor for the message [%s]",
						exceptionType.getName(), message));
			}
			exception = newInstance(noArgs);
		}
		// Skipped when the chosen constructor already set a cause, because initCause would reject
		// a second one.
		if (cause != null && exception.getCause() == null) {
			exception.initCause(cause);
		}
		return exception;
	}

	private Constructor<E> getConstructor(Class<?>... parameterTypes) {
		try {
			// getConstructor finds only public constructors with exactly these parameter types. A
			// missing one is returned as null instead of propagating NoSuchMethodException.
			return exceptionType.getConstructor(parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * The public constructor whose parameters accept the arguments' runtime types; among several,
	 * the most specific one.
	 */
	@SuppressWarnings("unchecked")
	private Constructor<E> findConstructor(Object[] args) {
		// Example: for the argument "msg", both E(String) and E(Object) accept it. E(String) wins
		// because Object is assignable from String. When two candidates are not comparable either
		// way, the first one met stays, and the order getConstructors returns is not specified.
		Constructor<E> best = null;
		for (Constructor<?> constructor : exceptionType.getConstructors()) {
			Class<?>[] parameterTypes = constructor.getParameterTypes();
			if (!accepts(parameterTypes, args)) {
				continue;
			}
			if (best == null || isMoreSpecific(parameterTypes, best.getParameterTypes())) {
				best = (Constructor<E>) constructor;
			}
		}
		return best;
	}

	private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
		if (parameterTypes.length != args.length) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			// Primitive parameters are compared through their wrapper class, so an Integer
			// argument fits an int parameter.
			Class<?> parameterType = wrap(parameterTypes[i]);
			if (args[i] == null) {
				// A null argument fits any reference parameter but not a primitive one, because
				// null can not be unboxed.
				if (parameterTypes[i].isPrimitive()) {
					return false;
				}
			} else if (!parameterType.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean isMoreSpecific(Class<?>[] candidate, Class<?>[] current) {
		// Both arrays have the same length here, since each passed accepts for the same arguments.
		for (int i = 0; i < candidate.length; i++) {
			if (!wrap(current[i]).isAssignableFrom(wrap(candidate[i]))) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == byte.class) {
			return Byte.class;
		} else if (type == char.class) {
			return Character.class;
		}
		// Only void.class is left among the primitive types at this point.
		return Void.class;
	}

	private static String joinArgs(Object[] args) {
		StringBuilder builder = new StringBuilder();
		for (Object arg : args) {
			if (builder.length() > 0) {
				builder.append(", ");
			}
			builder.append(String.valueOf(arg));
		}
		return builder.toString();
	}

	private E newInstance(Constructor<E> constructor, Object... args) {
		try {
			return constructor.newInstance(args);
		} catch (InstantiationException e) {
			throw new IllegalStateException("Unable to create " + exceptionType.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("Unable to create " + exceptionType.getName(), e);
		} catch (InvocationTargetException e) {
			// The constructor's own exception is unwrapped and used as the cause, so the stack
			// trace shows the failure inside the constructor.
			throw new IllegalStateException("Unable to create " + exceptionType.getName(), e.getCause());
		}
	}
}
