/*
 * Keeps one Spring context per classpath resource in a static map. bean loads the context on its
 * first request, registers a JVM shutdown hook to close it, and from then on returns the named
 * bean from that context. Because bean is synchronized, two threads asking for the same resource
 * cannot load it twice.
 */
package no.altavia.immensus.storage;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads each storage context once per test run (they talk to the MariaDB on loopback).
 */
public final class StorageTestContexts {

	public static final String SOURCE = "no/altavia/immensus/storage/contexts/storage-source-context.xml";
	public static final String AUTHOR = "no/altavia/immensus/storage/contexts/storage-author-context.xml";
	public static final String CRM = "no/altavia/immensus/storage/contexts/storage-crm-context.xml";
	public static final String REPOSITORY = "no/altavia/immensus/storage/contexts/domain-repository-context.xml";

	private static final Map<String, ClassPathXmlApplicationContext> CONTEXTS = new HashMap<String, ClassPathXmlApplicationContext>();

	private StorageTestContexts() {
	}

	public static synchronized <T> T bean(String context, String name, Class<T> type) {
		ClassPathXmlApplicationContext ctx = CONTEXTS.get(context);
		if (ctx == null) {
			ctx = new ClassPathXmlApplicationContext(context);
			ctx.registerShutdownHook();
			CONTEXTS.put(context, ctx);
		}
		return ctx.getBean(name, type);
	}

	/**
	 * A name no earlier run has used.
	 */
	public static String unique(String prefix) {
		// For example, the prefix "post" gives "post-" followed by the current System.nanoTime
		// value.
		return prefix + "-" + System.nanoTime();
	}
}
