/*
 * JAXB adapter on the batch exists result of the URI repository, turning the uri-to-flag map into
 * a list of key/value entries for XML and back again; marshal copies every map entry, and
 * unmarshal rebuilds a HashMap.
 */
package no.altavia.ingentia.services.converters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StringBooleanKeyValueTypeAdapter extends
XmlAdapter<BasisKeyValueStorage<String, Boolean>, Map<String,Boolean>> {

	@Override
	public BasisKeyValueStorage<String, Boolean> marshal(Map<String, Boolean> map)
			throws Exception {
		return new BasisKeyValueStorage<String, Boolean>(map);
	}

	@Override
	public Map<String, Boolean> unmarshal(
			BasisKeyValueStorage<String, Boolean> keyValueStorage) throws Exception {
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		// A missing keyValueEntries element leaves this list null, which yields an
		// empty map.
		List<BasisKeyValueType<String, Boolean>> entries = keyValueStorage.getEntries();
		if (entries != null) {
			for (BasisKeyValueType<String, Boolean> entry : entries) {
				// If two incoming entries share a key, put keeps the value of the later one.
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}

}
