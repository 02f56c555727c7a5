/*
 * Static helpers that find and call methods by name or by Method object. Every lookup and call
 * runs through reflectionOperation, which turns checked reflective exceptions into the unchecked
 * ReflectionException, so callers need no throws clauses.
 */
package no.altavia.commons.core.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.MethodUtils;

public class ReflectionUtils {
	private ReflectionUtils() {
	}

	public static class ReflectionException extends RuntimeException {
		private static final long serialVersionUID = -9054349544589204895L;

		public ReflectionException() {
			super();
		}

		public ReflectionException(String message, Throwable cause) {
			super(message, cause);
		}

		public ReflectionException(String message) {
			super(message);
		}

		public ReflectionException(Throwable cause) {
			super(cause);
		}
	}

	public static interface ReflectionOperation<T> {
		T perform() throws Exception;
	}

	/**
	 * Wraps any Exception from perform, checked or runtime, in ReflectionException; Errors are not
	 * caught and propagate as they are.
	 */
	public static <T> T reflectionOperation(ReflectionOperation<T> reflectionOperation)
			throws ReflectionException {
		try {
			T value = reflectionOperation.perform();
			return value;
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		} catch (InvocationTargetException e) {
			throw new ReflectionException(e);
		} catch (NoSuchMethodException e) {
			throw new ReflectionException(e);
		} catch (Exception e) {
			throw new ReflectionException(e);
		}
	}

	/**
	 * Picks the method from the arguments' runtime classes, so arguments must be non-null; the
	 * invoked method's return value is discarded.
	 */
	public static void invoke(Object target, String methodName, Object... params) {
		List<Class<?>> parameterTypes = getObjectClasses(params);
		Class<?> targetClass = target.getClass();

		// MethodUtils matches a public method whose parameter types accept the argument classes,
		// so an Integer argument can match an int parameter.
		Method method = MethodUtils.getMatchingAccessibleMethod(targetClass, methodName,
				parameterTypes.toArray(new Class[0]));
		invoke(target, method, params);
	}

	public static Object invoke(final Object targetObject, final Method method,
			final Object... parameters) {
		List params = new ArrayList();
		params.addAll(Arrays.asList(targetObject, method));
		if (parameters != null) {
			params.addAll(Arrays.asList(parameters));
		}
		return reflectionOperation(new ReflectionOperation() {
			@Override
			public Object perform() throws Exception {
				// An exception thrown by the target method arrives wrapped twice: a
				// ReflectionException around an InvocationTargetException around the original
				// exception.
				return method.invoke(targetObject, parameters);
			}
		});
	}

	public static Method getMethod(final Class targetClass, final String methodName,
			final Class... parameterTypes) {
		Method method = reflectionOperation(new ReflectionOperation<Method>() {
			@Override
			public Method perform() throws Exception {
				// Class.getMethod finds public methods only, including inherited ones.
				return targetClass.getMethod(methodName, parameterTypes);
			}
		});
		return method;
	}

	public static void invokeIf(boolean condition, Object target, String methodName,
			Object... params) {
		if (!condition) {
			return;
		}
		invoke(target, methodName, params);
	}

	public static void invokeIfNot(boolean condition, Object target, String methodName,
			Object... params) {
		invokeIf(!condition, target, methodName, params);
	}

	public static List<Class<?>> getObjectClasses(Object... objects) {
		List<Class<?>> parameterTypes = new ArrayList<Class<?>>();
		// Uses each object's runtime class, so an argument of 5 yields Integer.class, not
		// int.class.
		for (Object param : objects) {
			if (param == null) {
				throw new IllegalArgumentException("No parameters can be null.");
			}

			parameterTypes.add(param.getClass());
		}
		return parameterTypes;
	}
}
