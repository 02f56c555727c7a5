package no.altavia.ingentia.services.converters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One key and value of a map carried by BasisKeyValueStorage in an XSD form.
 */
@XmlType(name = "BasisKeyValueType")
@XmlAccessorType(XmlAccessType.FIELD)
public class BasisKeyValueType<K, V> {

	@XmlElement(name = "key")
	private K key;

	@XmlElement(name = "value")
	private V value;

	/**
	 * JAXB requires this constructor.
	 */
	public BasisKeyValueType() {
	}

	public BasisKeyValueType(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return value;
	}

	public void setValue(V value) {
		this.value = value;
	}
}
