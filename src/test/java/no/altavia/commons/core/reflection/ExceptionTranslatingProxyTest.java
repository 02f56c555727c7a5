/*
 * Checks ExceptionTranslatingProxy, which exposes a Store over FailingStore. Results pass through,
 * and equals and toString answer on the proxy itself. The checked IOException is translated into
 * StoreException with a message naming the method and arguments, and an unchecked exception passes
 * untouched. An exception type without a (String, Throwable) constructor is rejected when the
 * proxy is created.
 */
package no.altavia.commons.core.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ExceptionTranslatingProxyTest {

	public interface Store {
		String read(String key) throws IOException;
	}

	public static class StoreException extends Exception {
		private static final long serialVersionUID = 1L;

		public StoreException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Does not implement Store; only its public read method lines up with the interface.
	 */
	public static class FailingStore {
		public String read(String key) throws IOException {
			if (key == null) {
				throw new IllegalArgumentException("key");
			}
			if (key.equals("ok")) {
				return "value";
			}
			throw new IOException("disk");
		}
	}

	@Test
	public void translatesExceptionsOfTheSourceObject() throws Exception {
		Store store = ExceptionTranslatingProxy.createProxy(Store.class, new FailingStore(), StoreException.class);
		assertEquals("value", store.read("ok"));
		assertEquals(store, store);
		assertTrue(store.toString().startsWith("Proxy"));
		try {
			store.read("bad");
			fail();
		} catch (Exception e) {
			// StoreException is not declared by Store.read, so the proxy wraps it.
			Throwable translated = e instanceof StoreException ? e : e.getCause();
			assertTrue(translated instanceof StoreException);
			// The message names the method and lists the arguments, here the single key bad.
			assertEquals("An error occured while invoking method [read] with parameters [bad]", translated.getMessage());
			assertEquals("disk", translated.getCause().getMessage());
		}
		try {
			store.read(null);
			fail();
		} catch (IllegalArgumentException e) {
			// The IllegalArgumentException reaches the caller as thrown, not wrapped in
			// StoreException.
			assertEquals("key", e.getMessage());
		}
	}

	@Test
	public void rejectsExceptionTypesWithoutMessageAndCauseConstructor() {
		try {
			ExceptionTranslatingProxy.createProxy(Store.class, new FailingStore(), InterruptedException.class);
			fail();
		} catch (IllegalArgumentException expected) {
			// InterruptedException has no (String, Throwable) constructor, so creation fails with
			// NoSuchMethodException carried as the cause.
			assertSame(NoSuchMethodException.class, expected.getCause().getClass());
		}
	}
}
