/*
 * Converts five contact fields of CrmSurveyPosterMetaData to and from a field map. Each field is
 * stored as a one-element list of text under a key containing spaces and capitals, and is read
 * back as that list's first element.
 */
package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.author.CrmSurveyPosterMetaData;

public class CrmSurveyPosterMetaDataConverter extends PosterMetaDataConverter<CrmSurveyPosterMetaData> {

	@Override
	public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> map, CrmSurveyPosterMetaData posterMetaData) {
		// Null or empty values yield null lists, but every key is still put, with null as its
		// value.
		List<String> existFlag = ConverterUtils.listOfStringOrNull(posterMetaData.getExistRelatedContactFlag());
		List<String> birthday = ConverterUtils.listOfStringOrNull(posterMetaData.getBirthday());
		List<String> country = ConverterUtils.listOfStringOrNull(posterMetaData.getCountryOfResidence());
		List<String> gender = ConverterUtils.listOfStringOrNull(posterMetaData.getGender());
		List<String> rowId = ConverterUtils.listOfStringOrNull(posterMetaData.getRowId());
		map.put("Exists related Contact Flag", existFlag);
		map.put("Birthday", birthday);
		map.put("Country of Residence", country);
		map.put("Gender", gender);
		map.put("Contact ROW_ID", rowId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, CrmSurveyPosterMetaData posterMetaData) {
		// Reads look up each key in lowercase, so "Contact ROW_ID" becomes "contact row_id", and
		// they cast the first element to String. A missing key or an empty list gives null.
		String existFlag = (String) ConverterUtils.getFirstOrNull((List<Object>) map.get("Exists related Contact Flag".toLowerCase()));
		String birthday = (String) ConverterUtils.getFirstOrNull((List<Object>) map.get("Birthday".toLowerCase()));
		String country = (String) ConverterUtils.getFirstOrNull((List<Object>) map.get("Country of Residence".toLowerCase()));
		String gender = (String) ConverterUtils.getFirstOrNull((List<Object>) map.get("Gender".toLowerCase()));
		String rowId = (String) ConverterUtils.getFirstOrNull((List<Object>) map.get("Contact ROW_ID".toLowerCase()));
		posterMetaData.setExistRelatedContactFlag(existFlag);
		posterMetaData.setBirthday(birthday);
		posterMetaData.setCountryOfResidence(country);
		posterMetaData.setGender(gender);
		posterMetaData.setRowId(rowId);
	}

	@Override
	protected CrmSurveyPosterMetaData newInstanceOfPosterMetaData() {
		return new CrmSurveyPosterMetaData();
	}
}
