/*
 * Plugs CSurveyPosterMetaData into PosterMetaDataConverter without any type-specific fields: both
 * hooks leave the map and the object unchanged, and the factory supplies a new instance.
 */
package no.altavia.immensus.storage.conversion;

import java.util.Map;

import no.altavia.immensus.storage.domain.author.CSurveyPosterMetaData;

public class CSurveyPosterMetaDataConverter extends PosterMetaDataConverter<CSurveyPosterMetaData>  {

	@Override
	public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> map,
			CSurveyPosterMetaData posterMetaData) {
		// NO SPECIFIC DATA
	}

	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map,
			CSurveyPosterMetaData posterMetaData) {
			// NO SPECIFIC DATA
	}

	@Override
	protected CSurveyPosterMetaData newInstanceOfPosterMetaData() {
		return new CSurveyPosterMetaData();
	}
}
