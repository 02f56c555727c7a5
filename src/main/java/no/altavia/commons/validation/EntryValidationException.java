package no.altavia.commons.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryValidationException extends Exception {
	
	// Map between field name/variable name of an Entry / LegacyEntry and list of errors
	private Map<String, List<String>> fields = new HashMap<String, List<String>>(); 
	
	/**
	 * Creates the list for a field the first time the field is seen and adds the message to it.
	 */
	public void addEntryForField(String field, String message) {
		if (fields.get(field)==null) 
			fields.put(field, new ArrayList<String>());
		fields.get(field).add(message);
	} 
}
