package no.altavia.ingentia.services.converters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the generic type of a Map, Key and Value type.
 * Made for the sole purpose of a general map in a XSD format.
 */
@XmlType(name = "BasisKeyValueStorage")
@XmlAccessorType(XmlAccessType.FIELD)
public class BasisKeyValueStorage<K,V> {

	/**
	 * Represents entries as elements of the described Map.
	 */
	@XmlElement(name = "keyValueEntries")
	private List<BasisKeyValueType<K,V>> entries;

	/**
	 * JAXB requires this constructor. entries stays null until it is set, so getEntries can return
	 * null.
	 */
	public BasisKeyValueStorage() {

	}

	/**
	 * Gets the entries of the described Map.
	 * @param map a Map with some elements associated to it
	 */
	public BasisKeyValueStorage(Map<K,V> map) {
		// A null map throws NullPointerException here. The entries keep the map's iteration order,
		// and there are no duplicate keys because they all come from one map.
		Set<Map.Entry<K, V>> entrySet = map.entrySet();
		entries = new ArrayList<BasisKeyValueType<K,V>>();
		for (Map.Entry<K, V> entry : entrySet) {
			convertAndAddToBasisKeyValueList(entry);			
		}
	}

	private void convertAndAddToBasisKeyValueList(Map.Entry<K, V> entry) {
		K key = entry.getKey();
		V value = entry.getValue();
		BasisKeyValueType<K,V> keyValueEntry = new BasisKeyValueType<K,V>(key,value);
		entries.add(keyValueEntry);
	}

	public void setEntries(List<BasisKeyValueType<K,V>> entries) {
		this.entries = entries;
	}

	public List<BasisKeyValueType<K,V>> getEntries() {
		return entries;
	}

}
