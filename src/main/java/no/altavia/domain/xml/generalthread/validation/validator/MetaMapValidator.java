/*
 * Checks a map of meta fields, each a key with a list of string values, against rules registered
 * per meta type. Callers fill the three rule maps through their getters, which hand out the live
 * maps, before initialize runs. Initialize then fixes the meta type and checks that the type has
 * rules. isValid looks up that type's keys in each rule map and runs three independent checks over
 * the input map, and the map is valid only when none of them fails.
 */
package no.altavia.domain.xml.generalthread.validation.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.xml.generalthread.validation.annotation.MetaMapValid;
import no.altavia.domain.xml.generalthread.validation.enums.MetaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MetaMapValidator implements ConstraintValidator<MetaMapValid, Map<String, List<String>>> {

	Log		log	=	LogFactory.getLog(getClass());
	
	private MetaType metaType;
	
	/**
	 * Each of the three maps sends a meta type to the keys that must obey its rule: no blank
	 * values, key required with only non-blank values, or only numeric values.
	 */
	private final Map<MetaType,List<String>> notEmptyMetaDefinitions =	Maps.newHashMap();
	private final Map<MetaType,List<String>> notNullNorEmptyMetaDefinitions =	Maps.newHashMap();
	private final Map<MetaType, List<String>> numberMetaDefinitions = Maps.newHashMap();
	
	public void initialize(MetaMapValid metaTypeInput) {
		setMetaType(metaTypeInput.metaType());
		// Reads the rule maps, so they must be filled before this call.
		validateState();
	}

	public boolean isValid(Map<String, List<String>> inputMetaMap, ConstraintValidatorContext context) {
		// A null map passes; a map with missing keys is judged key by key below.
		if(inputMetaMap == null) {
			return true;
		}
		boolean isPostMetaValid = validateMetaMap(inputMetaMap);
		if (! isPostMetaValid) {
			return false;
		}		
		return true;
	}

	private boolean validateMetaMap(Map<String, List<String>> inputMetaMap) {
		// A meta type with no entry in a rule map gets an empty key list, so that rule checks
		// nothing.
		List<String> notEmptyMetaDefinitionList = getStringOrEmptyList(notEmptyMetaDefinitions.get(getMetaType()));
		List<String> notNullNorEmptyMetaDefenitionsList = getStringOrEmptyList(notNullNorEmptyMetaDefinitions.get(getMetaType()));
		List<String> numberMetaDefinitionsList = getStringOrEmptyList(numberMetaDefinitions.get(getMetaType()));
		
		// All three checks run even after one has failed, so the first two can each log their own
		// finding.
		boolean anyMetaFieldsContainsEmptyValue = anyMetaFieldsContainsEmptyValueReturnTrue(inputMetaMap, notEmptyMetaDefinitionList);		
		boolean anyMetaFieldsAreNullOrContainsEmptyValue = anyMetaFieldsAreNullOrContainsEmptyValueReturnTrue(inputMetaMap, notNullNorEmptyMetaDefenitionsList);
		boolean anyMetaFieldsAreNotANumber = anyMetaFieldsAreNotANumberReturnTrue(inputMetaMap, numberMetaDefinitionsList);

		if (anyMetaFieldsContainsEmptyValue || anyMetaFieldsAreNullOrContainsEmptyValue || anyMetaFieldsAreNotANumber) {
			return false;
		}
		return true;
	}

	private boolean anyMetaFieldsAreNotANumberReturnTrue(Map<String, List<String>> inputMetaMap,
			List<String> numberMetaDefinitionsList) {
		
		boolean allNumbers = true;
		
		// Absent keys are skipped; the first key whose list holds a non-number stops the loop.
		for (String definition : numberMetaDefinitionsList) {
			List<String> definitionList = inputMetaMap.get(definition);
			if (definitionList != null && ! areAllNumbers(definitionList)) {
				allNumbers = false;
				break;
			}
		}
		
		return !allNumbers;
	}

	private boolean areAllNumbers(List<String> definitionList) {
		boolean allNumbers = true;
		// Each value must be non-null and parse with Double.parseDouble, so ["12", "3.5"] passes
		// and ["12", "abc"] fails; an empty list passes.
		for (String number : definitionList) {
			if (number == null) {
				allNumbers = false;
				break;
			}
			try {
				Double.parseDouble(number);
			}
			catch(NumberFormatException e) {
				allNumbers = false;
				break;
			}
		}
		return allNumbers;
	}

	private boolean anyMetaFieldsAreNullOrContainsEmptyValueReturnTrue(Map<String, List<String>> inputMetaMap, List<String> notNullNorEmptyMetaDefenitionsList) {
		// Unlike the not-empty rule, a key listed here must be present, its list must hold at
		// least one value, and no value may be null or blank after trimming. The first offending
		// key ends the search.
		for (String metaDefinition : notNullNorEmptyMetaDefenitionsList) {
			List<String> metaField = inputMetaMap.get(metaDefinition);
			boolean metaFieldIsNull = metaField == null;
			if (metaFieldIsNull) {
				log.debug(String.format("Metafield of type %s is null for meta type: %s!", metaDefinition, getMetaTypeAsString()));				
				return true;
			}
			
			boolean metaFieldIsEmpty = metaField.isEmpty();
			boolean metaFieldContainsNullOrEmptyValues = metaFieldContainsNullOrEmptyValuesReturnTrue(metaField); 
			if (metaFieldIsEmpty || metaFieldContainsNullOrEmptyValues) {
				log.debug(String.format("MetaField \"%s\" of type %s is invalid! Contains a null value or are empty for meta type: %s", getFirstOrNull(metaField), metaDefinition, getMetaTypeAsString()));				
				return true;
			}
			
		}
		return false;
	}

	private boolean metaFieldContainsNullOrEmptyValuesReturnTrue(
			List<String> metaField) {
		for(String metaFieldValue : metaField) {

			if (metaFieldValueIsNullOrEmptyValuesReturnTrue(metaFieldValue)) {
				return true;
			}
		}
		return false;
	}

	private boolean metaFieldValueIsNullOrEmptyValuesReturnTrue(String metaFieldValue) {
		boolean metaFieldValueIsNull = metaFieldValue == null;
		if (metaFieldValueIsNull) {
			return true;
		}
		String trimmedMetaFieldValue = metaFieldValue.trim();
		boolean metaFieldValueIsEmpty = trimmedMetaFieldValue.equals("");
		if (metaFieldValueIsEmpty) {
			return true;
		}	
		
		return false;
	}

	private boolean anyMetaFieldsContainsEmptyValueReturnTrue(Map<String, List<String>> inputMetaMap, List<String> notEmptyMetaDefinitionList) {
		// Absent keys pass here, and null values inside a list are skipped; only a value that
		// trims to an empty string fails, so [null, "a"] passes and ["a", " "] fails.
		for (String metaDefinition : notEmptyMetaDefinitionList) {
			List<String> metaField = inputMetaMap.get(metaDefinition);
			boolean metaFieldIsNotNull = metaField != null;
			if (metaFieldIsNotNull) {
				boolean metaFieldContainsEmptyValue = metaFieldContainsEmptyValueReturnTrue(metaField); 
				if (metaFieldContainsEmptyValue) {
					log.debug(String.format("Metafield \"%s\" of type %s is empty for meta type: %s!", getFirstOrNull(metaField), metaDefinition, getMetaTypeAsString()));								
					return true;
				}
			}
			
		}
		return false;
	}

	private boolean metaFieldContainsEmptyValueReturnTrue(
			List<String> metaField) {
		for(String metaFieldValue : metaField) {
			
			if (metaFieldValue != null) {
				boolean metaFieldValueIsEmpty = metaFieldValueIsEmptyReturnTrue(metaFieldValue);
				if (metaFieldValueIsEmpty) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Callers hand in only non-null values, because metaFieldContainsEmptyValueReturnTrue filters
	 * out nulls first.
	 */
	private boolean metaFieldValueIsEmptyReturnTrue(
			String metaFieldValue) {
		String trimmedMetaFieldValue = metaFieldValue.trim();
		boolean metaFieldValueIsNotNull = metaFieldValue != null;
		boolean metaFieldValueIsEmpty = trimmedMetaFieldValue.equals("");
		if (metaFieldValueIsNotNull && metaFieldValueIsEmpty) {
			return true;
		}
		return false;
	}

	private void validateState() {
		// Only the not-empty and not-null-nor-empty maps count as registration; a type listed only
		// in the number map does not satisfy this check.
		boolean notEmptyContainsKey = notEmptyMetaDefinitions.containsKey(getMetaType());
		boolean notEmptyNorNullcontainsKey = notNullNorEmptyMetaDefinitions.containsKey(getMetaType());
		
		Validators.is.isTrue(notEmptyContainsKey || notEmptyNorNullcontainsKey, 
				"The group %s is not found in the registered metadefenitions table, registered in %s", 
				getMetaType().toString(),
				getClass().getName());
	}

	private List<String> getStringOrEmptyList(List<String> list) {
		if (list == null) {
			list = Lists.newArrayList();
		}
		return list;
	}
	
	/**
	 * Gives the first value for log messages, or null when the list is null or empty.
	 */
	private Object getFirstOrNull(List<String> metaField) {
		String first = null;
		if (metaField != null && metaField.size() > 0) {
			first = metaField.get(0);
		}
		return first;
	}
	
	private String getMetaTypeAsString() {
		return getMetaType().toString().toLowerCase();
	}

	public Map<MetaType, List<String>> getNumberMetaDefinitions() {
		return numberMetaDefinitions;
	}
	
	public Map<MetaType, List<String>> getNotEmptyMetaDefinitions() {
		return notEmptyMetaDefinitions;
	}

	public Map<MetaType,List<String>> getNotNullNorEmptyMetaDefinitions() {
		return notNullNorEmptyMetaDefinitions;
	}

	public void setMetaType(MetaType metaType) {
		this.metaType = metaType;
	}

	public MetaType getMetaType() {
		return this.metaType;
	}
	
}
