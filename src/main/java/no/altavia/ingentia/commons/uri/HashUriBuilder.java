/*
 * A RestUriBuilder whose path components are each a key followed by the MD5 hex of its value, so
 * raw values never appear in the URI.
 */
package no.altavia.ingentia.commons.uri;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

public class HashUriBuilder extends RestUriBuilder {
	@Override
	public String handleUriComponent(Map.Entry<Object, Object> component) {
		// For the entry user=bob the component is "user/" followed by the 32-character MD5 hex of
		// "bob", and RestUriBuilder then adds the trailing separator.
		StringBuilder componentBuilder = new StringBuilder();
		extractKey(component, componentBuilder);
		extractAndHashValue(component, componentBuilder);
		
		return componentBuilder.toString();
	}

	private void extractAndHashValue(Map.Entry<Object, Object> component, StringBuilder componentBuilder) {
		// A null value throws NullPointerException here, as a null key does in extractKey.
		String value = component.getValue().toString();
		String hashedValue = DigestUtils.md5Hex(value);
		componentBuilder.append(hashedValue);
	}

	/**
	 * Append the key of the uri component, followed by a separator, to the builder
	 * @param component
	 * @param componentBuilder 
	 */
	private void extractKey(Map.Entry<Object, Object> component, StringBuilder componentBuilder) {
		String key = component.getKey().toString();
		componentBuilder.append(key);
		componentBuilder.append("/");
	}
}
