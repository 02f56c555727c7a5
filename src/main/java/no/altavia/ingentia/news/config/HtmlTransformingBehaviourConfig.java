package no.altavia.ingentia.news.config;

import no.altavia.immensus.storage.domain.transform.Transformation;

/**
 * Abstract base for configs that transform harvested HTML. It adds cleaner, XQuery base URI, GMT
 * offset and skip-cleaning settings to the URL settings.
 */
public abstract class HtmlTransformingBehaviourConfig extends
        CustomUrlBehaviourConfig {

    private static final String DEFAULT_EMPTY_CONTENT_MATCH_STRING = "";
    private Transformation transformation;
    /**
     * Has the same tagsoup default as HtmlCleanerBehaviourConfig, but the two fields are separate
     * and neither class sees the other's value.
     */
    private String cleanerType = "tagsoup";
    private String xQueryBaseUri = "";
    private String contentMatchExpressionToSkipCleaning = "";
    /**
     * gmtOffset starts null, while the other strings here start empty.
     */
    private String gmtOffset;

    public void setCleanerType(String cleanerType) {
        this.cleanerType = cleanerType;
    }

    public String getCleanerType() {
        return cleanerType;
    }

    public void setGmtOffset(String gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public String getGmtOffset() {
        return gmtOffset;
    }

    public void setXQueryBaseUri(String xQueryBaseUri) {
        this.xQueryBaseUri = xQueryBaseUri;
    }

    public String getXQueryBaseUri() {
        return xQueryBaseUri;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    /**
     * A content regex match expression to disable certain cleaners to be
     * processed on the input crawlerData, This is done by looking for a regex
     * expression in the harvested data as an indication that the rest of the
     * chain should be disabled. If no regex is set it will use the empty string
     * resulting in all and every content!
     * 
     * @return The regex expression
     */
    public String getContentMatchExpressionToSkipCleaning() {
        // Null is mapped back to the empty default, so callers can use the result as a regex
        // without a null check.
        if (contentMatchExpressionToSkipCleaning == null) {
            return DEFAULT_EMPTY_CONTENT_MATCH_STRING;
        }
        return contentMatchExpressionToSkipCleaning;
    }

    /**
     * See {@link #getContentMatchExpressionToSkipCleaning()}
     * 
     * @param contentMatchExpressionToSkipCleaning
     */
    public void setContentMatchExpressionToSkipCleaning(
            String contentMatchExpressionToSkipCleaning) {
        this.contentMatchExpressionToSkipCleaning = contentMatchExpressionToSkipCleaning;
    }
}
