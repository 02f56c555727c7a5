/*
 * Converts java.util.Date, java.sql.Date and Timestamp values to and from XML text for XStream,
 * reusing DateConverter's parsing and formatting with the given default format and any extra
 * accepted formats. canConvert selects the three types, marshal writes the formatted text, and
 * unmarshal parses it back and rebuilds the subtype being read.
 */
package no.altavia.common.serialization.xml.converters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ExtendedDateConverter extends DateConverter implements Converter {

	/**
	 * Matched with Class equality, so only these three exact classes are handled; a subclass of
	 * any of them is not.
	 */
	@SuppressWarnings("unchecked")
	List<Class<? extends Date>> supportedDateTypes = Arrays.asList(java.util.Date.class, java.sql.Date.class,
			Timestamp.class);

	public ExtendedDateConverter(String defaultFormat) {
		this(defaultFormat, new String[0]);
	}

	public ExtendedDateConverter(String defaultFormat, String[] supportedFormats) {
		super(defaultFormat, supportedFormats);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean canConvert(Class type) {
		return supportedDateTypes.contains(type);
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
		// DateConverter.toString formats the value with the default format.
		writer.setValue(toString(source));
	}

	/**
	 * The parsed value is a java.util.Date; a java.sql.Date or Timestamp is made from it when that is
	 * the type being read, so it can be set on a field of that type.
	 */
	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Date date = (Date) fromString(reader.getValue());
		// The required type is compared with ==, so only the exact class matches; e.g. a Timestamp
		// field gets new Timestamp(date.getTime()) carrying the same millisecond value.
		if (context.getRequiredType() == Timestamp.class) {
			return new Timestamp(date.getTime());
		}
		if (context.getRequiredType() == java.sql.Date.class) {
			return new java.sql.Date(date.getTime());
		}
		return date;
	}

}
