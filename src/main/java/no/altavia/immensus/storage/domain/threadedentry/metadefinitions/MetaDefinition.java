package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Common keys for entry metadata.
 *
 */
public interface MetaDefinition {

    /**
     * The location in metadata.
     */
    String LOCATION = "location";

    /**
     * The language in metadata.
     */
    String LANGUAGE = "language";

    /**
     * The languages in metadata.
     */
    String LANGUAGES = "languages";

    /**
     * The utcoffset in metadata.
     */
    String UTCOFFSET = "utcoffset";

    /**
     * The displayname in metadata.
     */
    String DISPLAYNAME = "displayname";

    /**
     * The age in metadata.
     */
    String AGE = "age";

    /**
     * The gender in metadata.
     */
    String GENDER = "gender";

    /**
     * The summary in metadata.
     */
    String SUMMARY = "summary";

    /**
     * The serializedauthormetadata in metadata.
     */
    String SERIALIZEDAUTHORMETADATA = "serializedauthormetadata";

    /**
     * The serializedurls in metadata.
     */
    String SERIALIZEDURLS = "serializedurls";

    /**
     * The category of a post according to immensus topics.
     */
    String CATEGORY = "category";

    /**
     * The likes in metadata.
     */
    String LIKES = "likes";

    /**
     * The dislikes in metadata.
     */
    String DISLIKES = "dislikes";

    /**
     * The geotag in metadata.
     */
    String GEOTAG = "geotag";

    /**
     * The geotag polygon in metadata.
     */
    String GEOTAGPOLYGON = "geotagpolygon";

    /**
     * The latitude in metadata.
     */
    String LATITUDE = "latitude";

    /**
     * The longitude in metadata.
     */
    String LONGITUDE = "longitude";



}
