/*
 * Holds an inclusive interval over comparable values where either bound, but not both, may be null
 * to leave that side open. The constructor rejects two null bounds and a start greater than the
 * end; includes then tests a value against whichever bounds are present.
 */
package no.altavia.commons.core.collections;

import java.io.Serializable;

public class Range<T extends Comparable<T>> implements Serializable {

	private static final long serialVersionUID = 9044178218752272802L;

	private T start;

	private T end;

	public static <T extends Comparable<T>> Range<T> range(T start, T end) {
		return new Range<T>(start, end);
	}

	public Range(T start, T end) {
		// E.g. range(5, 1) throws, while range(1, 1) is a valid one-value range.
		if (start != null && end != null) {
			if (start.compareTo(end) > 0) {
				throw new RuntimeException("Invalid range definition");
			}
		} else if (start == null && end == null) {
			throw new RuntimeException("Invalid range definition");
		}
		this.start = start;
		this.end = end;

	}

	public static <E extends Comparable<E>> Range<E> between(E start, E end) {
		return new Range<E>(start, end);
	}

	public static <E extends Comparable<E>> Range<E> greaterThan(E start) {
		return new Range<E>(start, null);
	}

	public static <E extends Comparable<E>> Range<E> lessThan(E end) {
		return new Range<E>(null, end);
	}

	/**
	 * The value must be non-null; between(1, 5) includes 1 and 5, and greaterThan(3) includes 3.
	 */
	public boolean includes(T value) {
		if (start != null && end != null) {
			if ((value.compareTo(start) >= 0) && (value.compareTo(end) <= 0)) {
				return true;
			} else {
				return false;
			}
		} else if (start == null) {

			if (value.compareTo(end) <= 0) {
				return true;
			} else {
				return false;
			}
		} else if (end == null) {
			if (value.compareTo(start) >= 0) {
				return true;
			} else {
				return false;
			}
		} else {
			// Reached only with both bounds null, which the constructor rejects.
			throw new RuntimeException("Invalid range defined");
		}
	}

	public T getStart() {
		return start;
	}

	public T getEnd() {
		return end;
	}
}
