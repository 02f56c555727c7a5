/*
 * Converts CrmSurveyThreadedEntryMeta to and from a field map for ThreadedEntryMetaConverter,
 * covering survey, question, answer, service-request and asset fields. On read, the first element
 * of each list is cast to String. For the code, ID, value, serial-number and flag fields it is
 * then parsed into Long or Boolean. Both methods use the same display-style key strings, so
 * renaming a key means changing it in both.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.threadedentry.CrmSurveyThreadedEntryMeta;

public class CrmSurveyThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<CrmSurveyThreadedEntryMeta> {

	@Override
	public void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, CrmSurveyThreadedEntryMeta threadedEntryMeta) {
		// Only non-null fields are added, so an unset field has no key at all. Values go in as
		// one-element lists of text, the form the read side expects.
		ConverterUtils.addToMapIfNotNull(map, "Survey Code", toList(threadedEntryMeta.getSurveyCode()));
		ConverterUtils.addToMapIfNotNull(map, "Survey Name", toList(threadedEntryMeta.getSurveyName()));
		ConverterUtils.addToMapIfNotNull(map, "Response Id", toList(threadedEntryMeta.getSurveyResponseId()));
		ConverterUtils.addToMapIfNotNull(map, "Response Language", toList(threadedEntryMeta.getSurveyResponseLanguage()));
		ConverterUtils.addToMapIfNotNull(map, "Question Id", toList(threadedEntryMeta.getSurveyQuestionId()));
		ConverterUtils.addToMapIfNotNull(map, "Question Title", toList(threadedEntryMeta.getSurveyQuestionTitle()));
		ConverterUtils.addToMapIfNotNull(map, "Answer Code", toList(threadedEntryMeta.getSurveyAnswerCode()));
		ConverterUtils.addToMapIfNotNull(map, "Answer Value", toList(threadedEntryMeta.getSurveyAnswerValue()));
		ConverterUtils.addToMapIfNotNull(map, "Answer Text", toList(threadedEntryMeta.getSurveyAnswerText()));
		ConverterUtils.addToMapIfNotNull(map, "Answer FreeText", toList(threadedEntryMeta.getSurveyAnswerFreeText()));
		ConverterUtils.addToMapIfNotNull(map, "Answer Other Comment", toList(threadedEntryMeta.getSurveyAnswerOtherComment()));
		// The Category, Sub Category and Symptom keys carry the SR getters' values, and the read
		// side sends them back to the matching SR setters.
		ConverterUtils.addToMapIfNotNull(map, "Category", toList(threadedEntryMeta.getSurveySRCategory()));
		ConverterUtils.addToMapIfNotNull(map, "Sub Category", toList(threadedEntryMeta.getSurveySRSubcategory()));
		ConverterUtils.addToMapIfNotNull(map, "Symptom", toList(threadedEntryMeta.getSurveySRSymptom()));
		ConverterUtils.addToMapIfNotNull(map, "Asset Product Name", toList(threadedEntryMeta.getSurveyAssetProductName()));
		ConverterUtils.addToMapIfNotNull(map, "Asset Serial Number", toList(threadedEntryMeta.getSurveyAssetSerialNumber()));
		// Stored as the text of the value returned by isOpenTextQuestion, under the same rule that
		// null means no key.
		ConverterUtils.addToMapIfNotNull(map, "Open Text Question", toList(threadedEntryMeta.isOpenTextQuestion()));
	}

	/**
	 * Each key is read through a cast to List, so a stored non-list value throws
	 * ClassCastException.
	 */
	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, CrmSurveyThreadedEntryMeta threadedEntryMeta) {
		// Survey Code is written as text, so 1001 becomes ["1001"], and it is parsed back with
		// parseLongOrNull. Text that is not a whole number therefore gives null instead of an
		// error.
		threadedEntryMeta.setSurveyCode(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map.get("Survey Code"))));
		// Text fields are taken as stored; a first element that is not a String would throw
		// ClassCastException.
		threadedEntryMeta.setSurveyName((String) ListUtils.getFirstOrNull((List<Object>) map.get("Survey Name")));
		threadedEntryMeta.setSurveyResponseId((String) ListUtils.getFirstOrNull((List<Object>) map.get("Response Id")));
		threadedEntryMeta.setSurveyResponseLanguage((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Response Language")));
		// Question Id likewise goes from Long to text and back, so ["7"] reads as 7.
		threadedEntryMeta.setSurveyQuestionId(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Question Id"))));
		threadedEntryMeta.setSurveyQuestionTitle((String) ListUtils.getFirstOrNull((List<Object>) map.get("Question Title")));
		threadedEntryMeta.setSurveyAnswerCode((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer Code")));
		// Answer Value and Asset Serial Number are parsed as Long too, so a serial number
		// containing letters reads back as null.
		threadedEntryMeta.setSurveyAnswerValue(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Answer Value"))));
		threadedEntryMeta.setSurveyAnswerText((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer Text")));
		threadedEntryMeta.setSurveyAnswerFreeText((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer FreeText")));
		threadedEntryMeta.setSurveyAnswerOtherComment((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer Other Comment")));
		threadedEntryMeta.setSurveySRCategory((String) ListUtils.getFirstOrNull((List<Object>) map.get("Category")));
		threadedEntryMeta.setSurveySRSubcategory((String) ListUtils.getFirstOrNull((List<Object>) map.get("Sub Category")));
		threadedEntryMeta.setSurveySRSymptom((String) ListUtils.getFirstOrNull((List<Object>) map.get("Symptom")));
		threadedEntryMeta.setSurveyAssetProductName((String) ListUtils.getFirstOrNull((List<Object>) map.get("Asset Product Name")));
		threadedEntryMeta.setSurveyAssetSerialNumber(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Asset Serial Number"))));
		// Boolean.parseBoolean treats any text other than "true" (in any case) as false.
		threadedEntryMeta.setOpenTextQuestion(ConverterUtils.parseBooleanOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Open Text Question"))));
	}

	@Override
	protected CrmSurveyThreadedEntryMeta newInstanceOfThreadedEntryMeta() {
		return new CrmSurveyThreadedEntryMeta();
	}

	/**
	 * Uses toString, so numbers and booleans become their text, and an empty string is kept as
	 * [""]. Only null gives null, and addToMapIfNotNull then drops that key.
	 */
	private static List<String> toList(Object value) {
		return value == null ? null : Lists.newArrayList(value.toString());
	}

}
