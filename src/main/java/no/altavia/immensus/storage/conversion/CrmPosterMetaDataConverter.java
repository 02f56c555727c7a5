/*
 * Converts the display name of CrmPosterMetaData to and from the "displayname" key of a field map:
 * it is written as a one-element list and read back as that list's first element.
 */
package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.author.CrmPosterMetaData;

public class CrmPosterMetaDataConverter extends PosterMetaDataConverter<CrmPosterMetaData> {

	@Override
	public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> map, CrmPosterMetaData posterMetaData) {
		// A null or empty name still puts the key, with a null value.
		List<String> displayName = ConverterUtils.listOfStringOrNull(posterMetaData.getDisplayName());
		map.put("displayname", displayName);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, CrmPosterMetaData posterMetaData) {
		String name = (String) ConverterUtils.getFirstOrNull((List<Object>) map.get("displayname"));
		posterMetaData.setDisplayName(name);
	}

	@Override
	protected CrmPosterMetaData newInstanceOfPosterMetaData() {
		return new CrmPosterMetaData();
	}
}
