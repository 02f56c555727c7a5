package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Keys for Facebook fan page metadata.
 */
public class FacebookFanPageMetaDefinition implements MetaDefinition {

    /**
     * The name in metadata.
     */
    public static final String NAME = "name";

    /**
     * The likes in metadata.
     */
    public static final String LIKES = "likes";

    /**
     * The company overview in metadata.
     */
    public static final String COMPANYOVERVIEW = "companyoverview";

    /**
     * The picture in metadata.
     */
    public static final String PICTURE = "picture";

    /**
     * The mission in metadata.
     */
    public static final String MISSION = "mission";

    /**
     * The products in metadata.
     */
    public static final String PRODUCTS = "products";

    /**
     * The description in metadata.
     */
    public static final String DESCRIPTION = "description";

    /**
     * The founded in metadata.
     */
    public static final String FOUNDED = "founded";

    /**
     * The general info in metadata.
     */
    public static final String GENERALINFO = "generalinfo";

    /**
     * The website in metadata.
     */
    public static final String WEBSITE = "website";

    /**
     * The phone in metadata.
     */
    public static final String PHONE = "phone";

    /**
     * The location in metadata.
     */
    public static final String LOCATION = "location";

    /**
     * The city in metadata.
     */
    public static final String CITY = "city";

    /**
     * The country in metadata.
     */
    public static final String COUNTRY = "country";

    /**
     * The zip in metadata.
     */
    public static final String ZIP = "zip";

    /**
     * The street in metadata.
     */
    public static final String STREET = "street";

    /**
     * The award in metadata.
     */
    public static final String AWARDS = "awards";

    /**
     * The info of how many are talking about.
     */
    public static final String TALKING_ABOUT_COUNT = "talking_about_count";
}
