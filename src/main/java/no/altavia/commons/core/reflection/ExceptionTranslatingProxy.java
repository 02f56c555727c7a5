package no.altavia.commons.core.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;

/**
 * Creates interface proxies that forward calls to a source object and wrap its exceptions in one
 * chosen type.
 */
public class ExceptionTranslatingProxy {

	public static <T, E extends Throwable> T createProxy(final Class<T> targetType,
			final Object sourceObject, final Class<E> exceptionToTranslateTo) {
		// These two always reach the caller unchanged.
		List<Class<? extends RuntimeException>> passThroughExceptions = Arrays.asList(
				IllegalStateException.class, IllegalArgumentException.class);
		return createProxy(targetType, sourceObject, exceptionToTranslateTo, passThroughExceptions);
	}

	/**
	 * Creates a proxy which translates exceptions thrown by the source object.
	 * 
	 * @param <T>
	 *            the target type
	 * @param <E>
	 *            the exception type to translate to
	 * @param targetType
	 *            the interface that the returned instance should implement
	 * @param sourceObject
	 *            the object which contains the methods
	 * @param exceptionToTranslateTo
	 *            the exception class of a derived type of Throwable
	 * @param passThroughExceptions
	 *            a list of exceptions to pass through to the caller, meaning, the proxy will not
	 *            translate them
	 * @return a proxy which implements the given type with the given exception translation
	 */
	public static <T, E extends Throwable> T createProxy(final Class<T> targetType,
			final Object sourceObject, final Class<E> exceptionToTranslateTo,
			final List<Class<? extends RuntimeException>> passThroughExceptions) {
		Validators.ia.noneNull("None of the parameters to createProxy can be null", targetType,
				sourceObject, exceptionToTranslateTo, passThroughExceptions);

		// Checked here so a missing (String, Throwable) constructor fails at proxy creation with
		// IllegalArgumentException, not at the first failed call.
		verifyExceptionClassHasRequiredConstructor(exceptionToTranslateTo);

		final ExceptionThrower<E> et = ExceptionThrower.instance(exceptionToTranslateTo);
		final Class<?> sourceClass = sourceObject.getClass();

		AbstractInvocationHandler invocationHandler = new AbstractInvocationHandler() {
			@Override
			protected Object invokeInternal(Object proxy, Method method, Object[] args)
					throws Throwable {
				Method sourceMethod = getSourceMethod(sourceClass, method);
				return invokeSourceMethod(sourceMethod, args);
			}

			private Object invokeSourceMethod(Method sourceMethod, Object[] args) throws Throwable {
				try {
					return sourceMethod.invoke(sourceObject, args);
				} catch (InvocationTargetException e) {
					throw getExceptionToThrow(sourceMethod, args, e);
				}
			}

			private Throwable getExceptionToThrow(Method sourceMethod, Object[] args,
					InvocationTargetException e) {
				Throwable cause = e.getCause();
				Class<?> causeExceptionClass = cause.getClass();

				// ...keep the ones that target wants in the pass through list:
				if (passThroughExceptions.contains(causeExceptionClass)) {
					return cause;
				}

				String paramString = createParamString(args);
				// The original exception is kept as the cause of the new one.
				Throwable throwable = et.createS(cause,
						"An error occured while invoking method [%s] with parameters [%s]",
						sourceMethod.getName(), paramString);
				return throwable;
			}

			private Method getSourceMethod(Class<?> sourceClass, Method method)
					throws NoSuchMethodException {
				// Only methods declared directly on the source object's class are found, never
				// inherited ones. The name and parameter types must match the interface method
				// exactly.
				Method sourceMethod = sourceClass.getDeclaredMethod(method.getName(),
						method.getParameterTypes());
				return sourceMethod;
			}
		};
		T value = createProxy(targetType, sourceObject, invocationHandler);
		return value;
	}

	private static <T> T createProxy(final Class<T> targetType, final Object sourceObject,
			AbstractInvocationHandler invocationHandler) {
		// The interface must be visible from the source object's class loader, or Proxy rejects
		// it.
		@SuppressWarnings("unchecked")
		T value = (T) Proxy.newProxyInstance(sourceObject.getClass().getClassLoader(),
				new Class[] { targetType }, invocationHandler);
		return value;
	}

	/**
	 * Joins args with ", ", e.g. ["a", null, 3] gives "a, null, 3". A null or empty array gives
	 * "".
	 */
	private static String createParamString(Object[] args) {
		if (args == null || args.length == 0) {
			return "";
		}
		String paramString = "";
		for (Object arg : args) {
			paramString += String.valueOf(arg) + ", ";
		}
		paramString = paramString.substring(0, paramString.length() - 2);
		return paramString;
	}

	private static void verifyExceptionClassHasRequiredConstructor(Class<?> type) {
		try {
			type.getConstructor(String.class, Throwable.class);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			String s = "Exception class [%s] does not implement required constructor (String, Throwable).";
			s = String.format(s, type.getName());
			throw new IllegalArgumentException(s, e);
		}
	}

}
