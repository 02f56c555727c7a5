package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.threadedentry.CrmSurveyThreadedEntryMeta;

/**
 * Survey fields are written under spaced, title-case keys, and each key is read back under the
 * same spelling.
 */
public class CrmSurveyThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<CrmSurveyThreadedEntryMeta> {

	@Override
	public void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, CrmSurveyThreadedEntryMeta threadedEntryMeta) {
		// Only non-null fields are added, so an unset field has no key at all. Values go in as
		// they are, not wrapped in lists.
		ConverterUtils.addToMapIfNotNull(map, "Survey Code", threadedEntryMeta.getSurveyCode());
		ConverterUtils.addToMapIfNotNull(map, "Survey Name", threadedEntryMeta.getSurveyName());
		ConverterUtils.addToMapIfNotNull(map, "Response Id", threadedEntryMeta.getSurveyResponseId());
		ConverterUtils.addToMapIfNotNull(map, "Response Language", threadedEntryMeta.getSurveyResponseLanguage());
		ConverterUtils.addToMapIfNotNull(map, "Question Id", threadedEntryMeta.getSurveyQuestionId());
		ConverterUtils.addToMapIfNotNull(map, "Question Title", threadedEntryMeta.getSurveyQuestionTitle());
		ConverterUtils.addToMapIfNotNull(map, "Answer Code", threadedEntryMeta.getSurveyAnswerCode());
		ConverterUtils.addToMapIfNotNull(map, "Answer Value", threadedEntryMeta.getSurveyAnswerValue());
		ConverterUtils.addToMapIfNotNull(map, "Answer Text", threadedEntryMeta.getSurveyAnswerText());
		ConverterUtils.addToMapIfNotNull(map, "Answer FreeText", threadedEntryMeta.getSurveyAnswerFreeText());
		ConverterUtils.addToMapIfNotNull(map, "Answer Other Comment", threadedEntryMeta.getSurveyAnswerOtherComment());
		ConverterUtils.addToMapIfNotNull(map, "Category", threadedEntryMeta.getSurveySRCategory());
		ConverterUtils.addToMapIfNotNull(map, "Sub Category", threadedEntryMeta.getSurveySRSubcategory());
		ConverterUtils.addToMapIfNotNull(map, "Symptom", threadedEntryMeta.getSurveySRSymptom());
		ConverterUtils.addToMapIfNotNull(map, "Asset Product Name", threadedEntryMeta.getSurveyAssetProductName());
		ConverterUtils.addToMapIfNotNull(map, "Asset Serial Number", threadedEntryMeta.getSurveyAssetSerialNumber());
		// Stored as the value returned by isOpenTextQuestion, under the same rule that null means
		// no key.
		ConverterUtils.addToMapIfNotNull(map, "Open Text Question", threadedEntryMeta.isOpenTextQuestion());
	}

	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, CrmSurveyThreadedEntryMeta threadedEntryMeta) {
		// Reading expects each key to hold a list whose first element is a String; any other
		// element type throws ClassCastException.
		threadedEntryMeta.setSurveyCode(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map.get("Survey Code"))));
		threadedEntryMeta.setSurveyName((String) ListUtils.getFirstOrNull((List<Object>) map.get("Survey Name")));
		threadedEntryMeta.setSurveyResponseId((String) ListUtils.getFirstOrNull((List<Object>) map.get("Response Id")));
		threadedEntryMeta.setSurveyResponseLanguage((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Response Language")));
		// Numeric ids go through parseLongOrNull, so text that does not parse gives null instead
		// of an exception.
		threadedEntryMeta.setSurveyQuestionId(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Question Id"))));
		threadedEntryMeta.setSurveyQuestionTitle((String) ListUtils.getFirstOrNull((List<Object>) map.get("Question Title")));
		threadedEntryMeta.setSurveyAnswerCode((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer Code")));
		threadedEntryMeta.setSurveyAnswerValue(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Answer Value"))));
		threadedEntryMeta.setSurveyAnswerText((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer Text")));
		threadedEntryMeta.setSurveyAnswerFreeText((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer FreeText")));
		threadedEntryMeta.setSurveyAnswerOtherComment((String) ListUtils.getFirstOrNull((List<Object>) map.get("Answer Other Comment")));
		threadedEntryMeta.setSurveySRCategory((String) ListUtils.getFirstOrNull((List<Object>) map.get("Category")));
		threadedEntryMeta.setSurveySRSubcategory((String) ListUtils.getFirstOrNull((List<Object>) map.get("Sub Category")));
		threadedEntryMeta.setSurveySRSymptom((String) ListUtils.getFirstOrNull((List<Object>) map.get("Symptom")));
		threadedEntryMeta.setSurveyAssetProductName((String) ListUtils.getFirstOrNull((List<Object>) map.get("Asset Product Name")));
		// The serial number is read as a Long, so a value such as "AB12" becomes null.
		threadedEntryMeta.setSurveyAssetSerialNumber(ConverterUtils.parseLongOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Asset Serial Number"))));
		// A first element that is not "true" in any letter case gives false.
		threadedEntryMeta.setOpenTextQuestion(ConverterUtils.parseBooleanOrNull((String) ListUtils.getFirstOrNull((List<Object>) map
				.get("Open Text Question"))));
	}

	@Override
	protected CrmSurveyThreadedEntryMeta newInstanceOfThreadedEntryMeta() {
		return new CrmSurveyThreadedEntryMeta();
	}

}
