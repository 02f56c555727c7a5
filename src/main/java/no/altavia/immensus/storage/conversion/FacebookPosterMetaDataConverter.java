package no.altavia.immensus.storage.conversion;

import java.util.Map;

import no.altavia.immensus.storage.domain.author.FacebookPosterMetaData;

/**
 * Facebook posters carry no fields beyond the common ones. Both hooks are empty, so only the base
 * class keys are written and read.
 */
public class FacebookPosterMetaDataConverter extends PosterMetaDataConverter<FacebookPosterMetaData>
{

    /**
     * Convert type specific data and populate map.
     * 
     * @param posterMetaMap
     *            the poster meta map
     * @param posterMetaData
     *            the poster meta data
     */
    @Override
    public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> posterMetaMap,
            FacebookPosterMetaData posterMetaData)
    {

    }

    /**
     * Convert type specific data and populate object.
     * 
     * @param authorMetaMap
     *            the author meta map
     * @param posterMetaData
     *            the poster meta data
     */
    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> authorMetaMap,
            FacebookPosterMetaData posterMetaData)
    {
    }

    /** {@inheritDoc} */
    @Override
    protected FacebookPosterMetaData newInstanceOfPosterMetaData()
    {
        return new FacebookPosterMetaData();
    }
}
