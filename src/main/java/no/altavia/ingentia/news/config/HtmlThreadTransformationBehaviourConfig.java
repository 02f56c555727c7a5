package no.altavia.ingentia.news.config;

/**
 * Behavior config needed for transforming html threads. Sets the dateformatting.
 * 
 *
 */
public class HtmlThreadTransformationBehaviourConfig extends HtmlTransformingBehaviourConfig {

    /**
     * dateFormat and dateLocale start null, so callers need their own fallback when these are
     * unset.
     */
    private String dateFormat;
    private String dateLocale;
    /**
     * The three validate patterns start null and are kept as plain strings, so an invalid pattern
     * only shows where it is used.
     */
    private String uriValidatePattern;
    private String authorUriValidatePattern;
    private String commentUriValidatePattern;
    /**
     * This is a Boolean rather than a boolean. It defaults to false, but after
     * setSkipUrlCache(null) the getter returns null, and unboxing that throws.
     */
    private Boolean skipUrlCache = false;


    public String getCommentUriValidatePattern() {
        return commentUriValidatePattern;
    }

    public void setCommentUriValidatePattern(String commentUriValidatePattern) {
        this.commentUriValidatePattern = commentUriValidatePattern;
    }

    /**
     * The format to use to parse and format dates with, These formats are based on java/javascript date parsing and
     * formatting
     * 
     * Formats ofter used:
     * <ul>
     * <li>yyyy-MM-dd'T'HH:mm:ssz --> 1997-07-16T19:20:30CST</li>
     * <li>yyyy-MM-dd'T'HH:mm:ss --> 1997-07-16T19:20:30</li>
     * <li>E MMM d HH:mm:ss zzz yyyy --> Thu Aug 07 14:14:48 CEST 2008</li>
     * <li>E, (d MMM yyyy HH:mm:ss Z) --> Wed, (02 Sep 2009 10:42:00 +0200)</li>
     * <li>MMM-dd --> Aug-07</li>
     * </ul>
     * 
     * @param dateFormat
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Stored as a raw string, and no Locale is built or validated here.
     */
    public void setDateLocale(String dateLocale) {
        this.dateLocale = dateLocale;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getDateLocale() {
        return dateLocale;
    }

    public String getUriValidatePattern() {
        return uriValidatePattern;
    }

    public String getAuthorUriValidatePattern() {
        return authorUriValidatePattern;
    }

    public void setUriValidatePattern(String uriValidatePattern) {
        this.uriValidatePattern = uriValidatePattern;
    }

    public void setAuthorUriValidatePattern(String authorUriValidatePattern) {
        this.authorUriValidatePattern = authorUriValidatePattern;
    }


    public Boolean getSkipUrlCache() {
        return skipUrlCache;
    }

    public void setSkipUrlCache(Boolean skipUrlCache) {
        this.skipUrlCache = skipUrlCache;
    }
}
