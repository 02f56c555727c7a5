package no.altavia.commons.lang;

/**
 * A mutable holder for one value, e.g. for results set from inside anonymous classes.
 */
public class GenericRef<T> {

	private T ref;

	public GenericRef(T ref) {
		this.ref = ref;
	}

	public T get() {
		return ref;
	}

	public void set(T ref) {
		this.ref = ref;
	}

	@Override
	public String toString() {
		return String.valueOf(ref);
	}
}
