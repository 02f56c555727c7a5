package no.altavia.commons.core.collections;

/**
 * A name and a value, e.g. a bean property and the value to set on it.
 */
public class KeyValuePair<V> {

	private final String key;
	private final V value;

	private KeyValuePair(String key, V value) {
		this.key = key;
		this.value = value;
	}

	public static <V> KeyValuePair<V> kv(String key, V value) {
		return new KeyValuePair<V>(key, value);
	}

	public String getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
