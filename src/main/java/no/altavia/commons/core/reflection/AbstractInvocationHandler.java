/*
 * A base invocation handler for dynamic proxies. It answers equals(Object), hashCode() and
 * toString() from the proxy's own identity, and passes every other call to the subclass through
 * invokeInternal. Subclasses therefore only handle interface methods.
 */
package no.altavia.commons.core.reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers equals, hashCode and toString of the proxy itself (identity based) and hands every
 * other call to invokeInternal.
 */
public abstract class AbstractInvocationHandler implements InvocationHandler {

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		int parameterCount = method.getParameterTypes().length;
		// The check uses name, parameter count and parameter type, so an overload such as
		// equals(String) declared on a proxied interface still goes to invokeInternal.
		if (name.equals("equals") && parameterCount == 1 && method.getParameterTypes()[0] == Object.class) {
			Object other = args[0];
			return proxy == other;
		}
		if (name.equals("hashCode") && parameterCount == 0) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("toString") && parameterCount == 0) {
			return proxyToString(proxy);
		}
		return invokeInternal(proxy, method, args);
	}

	protected abstract Object invokeInternal(Object proxy, Method method, Object[] args) throws Throwable;

	private String proxyToString(Object proxy) {
		// The result is the interface names in declaration order, then the identity hash in hex,
		// e.g. "Proxy java.lang.Runnable@1b6d3586".
		StringBuilder builder = new StringBuilder("Proxy");
		for (Class<?> type : proxy.getClass().getInterfaces()) {
			builder.append(' ').append(type.getName());
		}
		builder.append('@').append(Integer.toHexString(System.identityHashCode(proxy)));
		return builder.toString();
	}
}
