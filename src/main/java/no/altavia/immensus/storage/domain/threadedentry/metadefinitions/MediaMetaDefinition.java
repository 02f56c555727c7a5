package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Media article keys. Most are lower case, but PUBDATE is "pubDate", and that case must be kept
 * when reading or writing. LANGUAGE and CATEGORY are declared again here with the same strings as
 * in MetaDefinition, "language" and "category". So MediaMetaDefinition.LANGUAGE and
 * MetaDefinition.LANGUAGE address one entry, and changing one value without the other would split
 * them into two entries. COUNTRY and WEBSITE also use the same strings as the Facebook fan page
 * keys. Region, subregion, state and zip code each hold one part of the extended zip code, and
 * ZIP_AREA holds the area in that same format.
 */
public class MediaMetaDefinition implements MetaDefinition {

    /**
     * Name of the media.
     */
    public static final String MEDIANAME = "medianame";

    /**
     * the page number of the article.
     */
    public static final String PAGENUM = "pagenum";


    /**
     * the agreementid article relates to.
     */
    public static final String AGREEMENTID = "agreementid";


    /**
     * the agreementname article relates to.
     */
    public static final String AGREEMENTNAME = "agreementname";


    /**
     * an article section title.
     */
    public static final String SECTIONNAME = "sectionname";


    /**
     * average rate.
     */
    public static final String AVERATE = "averate";


    /**
     * publish code.
     */
    public static final String PUBCODE = "pubcode";


    /**
     * type of media
     * TIMELYGX
     * WEB
     */
    public static final String PUBTYPE = "pubtype";


    /**
     * the client name article relates to.
     */
    public static final String CLIENTNAME = "clientname";


    /**
     * the client id in SAVAAS article is related.
     */
    public static final String CLIENTID = "clientid";


    /**
     * for areascore.
     */
    public static final String AREA = "area";


    /**
     * circulation number.
     */
    public static final String CIRCULATION = "circulation";

    /**
     * the publish name of the media.
     */
    public static final String PUBNAME = "pubname";


    /**
     * for print article a edition number.
     */

    public static final String EDITIONNUMBER = "editionnumber";


    /**
     * a internal category id set on the omnibus profile.
     */
    public static final String CATID = "catid";


    /**
     * date processed by savaas.
     */
    public static final String DATEPROCESSED = "dateprocessed";


    /**
     * normally this value is 0 or 10.
     */
    public static final String AVEVALUE = "avevalue";


    /**
     * date published.
     */
    public static final String PUBDATE = "pubDate";

    /**
     * website address.
     */
    public static final String WEBSITE = "website";

    /**
     * number of page in a article.
     */
    public static final String NUMBEROFPAGES = "numberofpages";

    /**
     * the date the media was created.
     */
    public static final String CREATEDDATE = "createddate";

    /**
     * search word set on omnibus profile.
     */
    public static final String SEARCHWORD = "searchword";

    /**
     * country set on omnibus profile for the search.
     */
    public static final String COUNTRY = "country";

    /**
     * category set on omnibus profile for the search.
     */
    public static final String CATEGORY = "category";

    /**
     * an internal category set on omnibus profile for the search.
     */
    public static final String CATEGORYNAME = "categoryname";

    /**
     * media id.
     */
    public static final String MEDIAID = "mediaid";
    /**
     * the languages of the aticle
     * ENG
     * NOR.
     */
    public static final String LANGUAGE = "language";

    /**
     * the publisher of the article
     * this is once the website address for media with a "." replaced to a "_"
     * www_bbc_co_uk.
     */
    public static final String PUBLISHER = "publisher";

    /**
     * publish id.
     */
    public static final String PUBID = "pubid";

    /**
     * Number representing media importance.
     */
    public static final String SOURCE_RANK = "source_rank";

    /**
     * Category in the format category, subcategory, subSubcategory.
     */
    public static final String SOURCE_CATEGORY = "source_category";

    /**
     * Number representing media importance.
     */
    public static final String SOURCE_SECTIONS = "source_sections";

    /**
     * Region / a = 'A' in the extended zip code.
     */
    public static final String REGION = "region";

    /**
     * Sub region / a = 'B' in the extended zip code.
     */
    public static final String SUBREGION = "subregion";

    /**
     * State / a = 'C' in the extended zip code.
     */
    public static final String STATE = "state";

    /**
     * Zip code / a = 'D' in the extended zip code.
     */
    public static final String ZIP_CODE = "zip_code";

    /**
     * the area in the same format with 0.000 given.
     */
    public static final String ZIP_AREA = "zip_area";

    /**
     * Topic IDs with confidence score.
     *
     * Example: [1:0.4,55:0.6]
     */
    public static final String TOPICS = "topics";
}
