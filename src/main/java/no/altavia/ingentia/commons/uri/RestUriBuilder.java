package no.altavia.ingentia.commons.uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class RestUriBuilder {
	private static final String 	COMPONENT_SEPARATOR = "/";
	private static final String 	URI_PREFIX_POSTFIX = "://";
	protected StringUtils 			stringUtils = new StringUtils();

	public RestUriBuilder() {
		super();
	}
	
	public String buildUri(String prefix,LinkedHashMap<Object, Object> uriKeyValues){
		return buildUri(prefix,null,uriKeyValues);
	}
	
	public String buildUri(String prefix,String host,LinkedHashMap<Object, Object> uriKeyValues){
		StringBuilder uriBuilder = new StringBuilder();
		addPrefix(prefix,uriBuilder);
		addHostIfNotNull(host,uriBuilder);
		handlePrepareAndAddKeyValues(uriKeyValues,uriBuilder);

		return uriBuilder.toString();
	}

	private void handlePrepareAndAddKeyValues(LinkedHashMap<Object, Object> uriKeyValues, StringBuilder uriBuilder) {
		for (Map.Entry<Object, Object> uriComponent : uriKeyValues.entrySet()) {
			String component = handleUriComponent(uriComponent);
			prepareAndAddUriComponentToBuilder(component, uriBuilder);
		}
	}

	private void addHostIfNotNull(String host, StringBuilder uriBuilder) {
		if(host != null){
			uriBuilder.append(host);
			uriBuilder.append(COMPONENT_SEPARATOR);
		}
	}

	private void addPrefix(String prefix, StringBuilder uriBuilder) {
		// Whitespace is trimmed from the prefix, and a null prefix throws NullPointerException.
		uriBuilder.append(prefix.trim());
		uriBuilder.append(URI_PREFIX_POSTFIX);
	}

	private void prepareAndAddUriComponentToBuilder(String component,StringBuilder uriBuilder) {
		component = prepare(component);
		addUriComponentToBuilder(component, uriBuilder);
	}

	private String prepare(String component) {
		// Strips at most one leading and one trailing slash, so "/a/b/" becomes "a/b", while "//a"
		// still keeps one slash.
		return StringUtils.removeEnd(StringUtils.removeStart(component, COMPONENT_SEPARATOR), COMPONENT_SEPARATOR);
	}

	private void addUriComponentToBuilder(String component, StringBuilder uriBuilder) {
		uriBuilder.append(component);
		uriBuilder.append(COMPONENT_SEPARATOR);
	}
	
	/**
	 * Subclasses turn one map entry into path text; a single leading or trailing slash in what
	 * they return is removed before it is appended.
	 */
	public abstract String handleUriComponent(Map.Entry<Object,Object> component);
}
