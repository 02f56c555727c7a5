package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import no.altavia.common.conversion.json.ObjectValueConverter;
import no.altavia.immensus.storage.domain.author.PosterMetaData;

/**
 * The Class PosterMetaDataConverter.
 * 
 * @param <D>
 *            the generic type
 */
public abstract class PosterMetaDataConverter<D extends PosterMetaData> implements ObjectValueConverter<D>
{
    /**
     * Convert content into a map representation.
     * 
     * The result of the conversion must be a multi value map.
     * 
     * @param o
     *            the poster meta data to convert
     * 
     * @return the map< string, object>
     */
    @Override
    public Map<String, Object> toMap(Object o)
    {
        // Each value put here is a list, keeping the result a multi-value map.
        Map<String, Object> result = Maps.newHashMap();

        // A null argument also fails this instanceof test and so throws IllegalStateException.
        if (o instanceof PosterMetaData) {
            // The cast to D is unchecked. A PosterMetaData of another subclass passes the
            // instanceof test, but then fails with ClassCastException when the subclass hook
            // receives it.
            D posterMetaData = (D) o;

            ConverterUtils.addToMapIfNotNull(result, "location", ConverterUtils.listOfStringOrNull(posterMetaData.getLocation()));
            // Languages are already a list and are kept whole, while the other fields are single
            // strings wrapped into lists.
            ConverterUtils.addToMapIfNotNull(result, "languages", ConverterUtils.getListOrNull(posterMetaData.getLanguages()));
            ConverterUtils.addToMapIfNotNull(result, "utcoffset", ConverterUtils.listOfStringOrNull(posterMetaData.getUtcOffset()));
            ConverterUtils.addToMapIfNotNull(result, "displayname", ConverterUtils.listOfStringOrNull(posterMetaData.getDisplayName()));
            ConverterUtils.addToMapIfNotNull(result, "summary", ConverterUtils.listOfStringOrNull(posterMetaData.getSummary()));

            // The subclass runs after the common keys are added, so a key it writes with the same
            // name overwrites the common one.
            convertTypeSpecificDataAndPopulateMap(result, posterMetaData);

        }
        else {
            throw new IllegalStateException("Input argument was not an instance of PosterMetaData!");
        }

        return result;
    }

    /**
     * Convert type specific data and populate map.
     * 
     * @param posterMetaMap
     *            the poster meta map
     * @param authorMetaData
     *            the author meta data
     */
    public abstract void convertTypeSpecificDataAndPopulateMap(Map<String, Object> posterMetaMap, D authorMetaData);

    /**
     * Convert the provided map object the provided PosterMetaData based on the type
     * identifier.
     * 
     * The result of the conversion must be a ValueObject.
     * 
     * @param posterMetaMap
     *            the poster meta map
     * @return the d
     */
    @Override
    public D toObject(Map<String, Object> posterMetaMap)
    {
        D posterMetaData = newInstanceOfPosterMetaData();

        // Lower case all keys to be robust against changes in key case
        Map<String, Object> fixedCaseAuthorMeta = Maps.newHashMap();
        // If two keys differ only in case, both map to the same lower-case key, and whichever the
        // HashMap iterates last wins.
        Set<String> keys = posterMetaMap.keySet();
        for (String key : keys) {
            fixedCaseAuthorMeta.put(key.toLowerCase(), posterMetaMap.get(key));
        }

        List<String> location = ConverterUtils.getMetaFieldOrNewList(fixedCaseAuthorMeta, "location");
        List<String> utcOffset = ConverterUtils.getMetaFieldOrNewList(fixedCaseAuthorMeta, "utcoffset");
        List<String> displayName = ConverterUtils.getMetaFieldOrNewList(fixedCaseAuthorMeta, "displayname");
        List<String> summary = ConverterUtils.getMetaFieldOrNewList(fixedCaseAuthorMeta, "summary");
        List<String> languages = ConverterUtils.getMetaFieldOrNewList(fixedCaseAuthorMeta, "languages");

        // Only the first element of each list is kept; further values are discarded.
        posterMetaData.setLocation(ConverterUtils.getFirstOrNull(location));
        posterMetaData.setUtcOffset(ConverterUtils.getFirstOrNull(utcOffset));
        posterMetaData.setDisplayName(ConverterUtils.getFirstOrNull(displayName));
        posterMetaData.setSummary(ConverterUtils.getFirstOrNull(summary));
        posterMetaData.setLanguages(languages);

        // Called last, with the lower-cased map, so subclass lookups must use lower-case keys. Any
        // base field the subclass sets replaces the value set above.
        convertTypeSpecificDataAndPopulateObject(fixedCaseAuthorMeta, posterMetaData);

        return posterMetaData;
    }

    public abstract void convertTypeSpecificDataAndPopulateObject(Map<String, Object> posterMetaMap, D authorMetaData);

    protected abstract D newInstanceOfPosterMetaData();

    /**
     * Parses Long or null.
     * 
     * @param longInString
     *            the long in string
     * @return the long
     */
    protected Long parseLongOrNull(String longInString)
    {
        // Returns null for null, empty, non-numeric or out-of-range input. Both "12a" and
        // "9223372036854775808" give null.
        try {
            return Long.parseLong(longInString);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses the float or null.
     * 
     * @param floatInString
     *            the float in string
     * @return the float
     */
    protected Float parseFloatOrNull(String floatInString)
    {
        // Returns null for null or unparsable input. Too-large values do not return null: "1e39"
        // parses to Float.POSITIVE_INFINITY.
        try {
            return Float.parseFloat(floatInString);
        }
        catch (Exception e) {
            return null;
        }
    }
}
