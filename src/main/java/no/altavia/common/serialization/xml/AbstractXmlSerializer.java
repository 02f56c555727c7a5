/*
 * Base for XStream-backed XML serializers bound to one class, keeping separate XStream instances
 * for writing and reading. Only the reading instance gets XStream's default security, with the
 * supported class, its subtypes and the project packages of its superclasses allowed. Aliases and
 * converters go to both instances, so what one writes the other can read back.
 */
package no.altavia.common.serialization.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.converters.ExtendedDateConverter;

import org.apache.commons.lang.Validate;

public abstract class AbstractXmlSerializer implements ObjectSerializer {

	protected final XStream serializeXstream;
	protected final XStream deserializeXstream;
	protected final Class<?> supportedClass;

	public AbstractXmlSerializer(Class<?> supportedClass) {
		Validate.notNull(supportedClass, "Must specify the supported class");
		this.supportedClass = supportedClass;
		serializeXstream = new XStream();
		deserializeXstream = new XStream();
		XStream.setupDefaultSecurity(deserializeXstream);
		allowType(supportedClass);
		// Dates on both sides use this pattern, which writes milliseconds after a dot following
		// the seconds.
		registerConverter(new ExtendedDateConverter("yyyy-MM-dd HH:mm:ss.S"));

	}

	/**
	 * Each class is first allowed for reading, then written and read under its simple name instead
	 * of its fully qualified name.
	 */
	protected void addSimpleClassNameAlias(Class<?>... clazzes) {
		for (Class<?> clazz : clazzes) {
			allowType(clazz);
			deserializeXstream.alias(clazz.getSimpleName(), clazz);
			serializeXstream.alias(clazz.getSimpleName(), clazz);
		}
	}

	public String serialize(Object object) {
		return serializeXstream.toXML(object);
	}

	@SuppressWarnings("unchecked")
	public <T> T deserialize(String serializedObject) {
		return (T) deserializeXstream.fromXML(serializedObject);
	}

	/**
	 * Matches only the exact supported class; a subclass or null returns false.
	 */
	@Override
	public boolean canSerialize(Class<?> type) {
		if (type == null) {
			return false;
		}
		return type.equals(this.getSupportedClass());
	}

	protected Class<?> getSupportedClass() {
		return supportedClass;
	}

	protected void registerConverter(Converter converter) {
		serializeXstream.registerConverter(converter);
		deserializeXstream.registerConverter(converter);
	}

	private void allowType(Class<?> clazz) {
		deserializeXstream.allowTypeHierarchy(clazz);
		// the packages of the superclasses too, so the entries and comments they declare can be read;
		// only the project's own packages, never a library or JDK package tree
		for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
			Package classPackage = type.getPackage();
			if (classPackage != null && classPackage.getName().startsWith("no.altavia.")) {
				deserializeXstream.allowTypesByWildcard(new String[] { classPackage.getName() + ".**" });
			}
		}
	}

}
