package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * key value describes the feature of twitter.
 * It will be used as key throughput our application
 *
 */
public class TwitterMetaDefinition implements MetaDefinition {

    /**
     * Number of followers.
     */
    public static final String FOLLOWERSCOUNT = "followerscount";

    /**
     * Number of friends.
     */
    public static final String FRIENDSCOUNT = "friendscount";

    /**
     * Profile image.
     */
    public static final String IMAGE = "image";

    /**
     * Followers of user.
     */
    public static final String LINKS = "links";

    /**
     * Listed count.
     */
    public static final String LISTEDCOUNT = "listedcount";

    /**
     * Twitter's preferred user name.
     */
    public static final String PREFERREDUSERNAME = "preferredusername";

    /**
     * Number of status.
     */
    public static final String STATUSESCOUNT = "statusescount";

    /**
     * Twitter user url.
     */
    public static final String AUTHORURL = "authorurl";

    /**
     * User score by klout.
     */
    public static final String KLOUT = "kloutscore";

    /**
     * The url of the Twitter message.
     */
    public static final String URL = "url";

    /**
     * The url of the Twitter message.
     */
    public static final String LINK = "link";

    /**
     * The posted time of the Twitter message.
     */
    public static final String POSTEDTIME = "postedtime";

    /**
     * Verb associated with Twitter activity object normalized to lower case.
     */
    public static final String VERB = "verb";

    /**
     * The users mentioned in Twitter message.
     */
    public static final String USERMENTION = "usermention";

    /**
     * The tags of the Twitter message.
     */
    public static final String TAGS = "tags";

    /**
     * (Conditional) If the represented Tweet is a reply , this field will contain the string representation.
     * of the original Tweet’s ID.
     */
    public static final String INREPLYTOURI = "inreplytouri";

    /**
     * (Conditional) If the represented Tweet is a reply, this field will contain the string representation.
     * of the original Tweet’s ID.
     */
    public static final String INREPLYTOLINK = "inreplytolink";
}
