package no.altavia.common.serialization.xml.converters;

import com.thoughtworks.xstream.converters.basic.DateConverter;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Also claims java.sql.Date and Timestamp, so they are read and written with the same formats as
 * java.util.Date.
 */
public class ExtendedDateConverter extends DateConverter {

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
		// Matches exact classes only, so other Date subclasses are not claimed by this converter.
		return supportedDateTypes.contains(type);
	}

}
