package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Defining keys for storing YouTube metadata to Entry's metadata.
 * We also assume the value is String type, and the value can not be null
 *
 */
public class YouTubeMetaDefinition implements MetaDefinition {

    /**
     * Key for YouTube video view count.
     */
    public static final String VIEWCOUNT = "viewcount";

    /**
     * Key for YouTube video favorite count.
     */
    public static final String FAVORITECOUNT = "favoritecount";

    /**
     * Key for YouTube video average rating.
     */
    public static final String AVERAGERATING = "averagerating";

    /**
     * Key for YouTube video maximum rating.
     */
    public static final String MAXRATING = "maxrating";

    /**
     * Key for YouTube video minimal rating.
     */
    public static final String MINRATING = "minrating";

    /**
     * Key for YouTube video number of ratings.
     */
    public static final String NUMBEROFRATERS = "numberofraters";

    /**
     * Key for YouTube video duration.
     */
    public static final String DURATION = "duration";

    /**
     * Key for YouTube video screenshot.
     */
    public static final String SCREENSHOOT = "screenshoot";

    /**
     * Key for YouTube video screenshot height.
     */
    public static final String SCREENSHOOTHEIGHT = "screenshootheight";

    /**
     * Key for YouTube video screenshot width.
     */
    public static final String SCREENSHOOTWIDTH = "screenshootwidth";

    /**
     * Key for YouTube user's subscriber count.
     */
    public static final String SUBSCRIBERS = "subscribers";

    /**
     * Key for YouTube user's subscription count.
     */
    public static final String SUBSCRIPTIONS = "subscriptions";

    /**
     * Key for YouTube user's favourites count.
     */
    public static final String FAVORITES = "favourites";

    /**
     * Key for YouTube user's upload count.
     */
    public static final String UPLOADS = "uploads";

    /**
     * Key for YouTube user's contact count.
     */
    public static final String CONTACTS = "contacts";

    /**
     * Key for YouTube user's playlist count.
     */
    public static final String PLAYLISTS = "playlists";

    /**
     * Key for YouTube user's first name.
     */
    public static final String FIRSTNAME = "firstname";

    /**
     * Key for YouTube user's last name.
     */
    public static final String LASTNAME = "lastname";

    /**
     * Key for YouTube user's total upload view count.
     */
    public static final String TOTALUPLOADVIEWS = "totaluploadviews";

    /**
     * Key for YouTube user's avatar.
     */
    public static final String AVATAR = "avatar";
}
