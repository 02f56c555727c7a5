package no.altavia.commons.core.collections;

import java.util.Iterator;

public class IteratorUtils {

	private IteratorUtils() {
	}

	/**
	 * The first element, or null for a null or empty iterable.
	 */
	public static <T> T firstFromIterator(Iterable<T> iterable) {
		if (iterable == null) {
			return null;
		}
		Iterator<T> iterator = iterable.iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}
}
