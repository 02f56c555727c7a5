/*
 * Thread transformation behaviour whose constructor fixes its behaviour id to a constant and its
 * zone to the post-request zone. It holds two transformations, one for threads and one for URLs,
 * plus a page processing limit and a root validate pattern. The inherited transformation accessors
 * are redirected to the thread transformation, so code that calls getTransformation() receives the
 * thread one.
 */
package no.altavia.ingentia.news.config;

import no.altavia.immensus.storage.domain.transform.Transformation;

public class LegacyThreadTransformationBehaviourConfig extends
        HtmlThreadTransformationBehaviourConfig {

    public static final String ROOT_VALIDATE_PATTERN = "";
    public static final int DEFAULT_PAGE_PROCESSLIMIT = 1;
    public static final String LEGACY_THREAD_TRANSFORMATION_BEHAVIOUR_ID = "legacyThreadTransformationBehaviour";
    /**
     * Boxed, so the setter can store null and the getter returns it unchanged.
     */
    private Integer pageProcessingLimit = DEFAULT_PAGE_PROCESSLIMIT;
    private String rootValidatePattern = ROOT_VALIDATE_PATTERN;

    private Transformation threadTransformation = null;
    private Transformation urlTransformation = null;

    public LegacyThreadTransformationBehaviourConfig() {
        // Both values come from inherited setters, and setZoneId simply overwrites the field, so a
        // later call replaces the post-request zone.
        setBehaviourId(LEGACY_THREAD_TRANSFORMATION_BEHAVIOUR_ID);
        setZoneId(ZoneBehaviourConfig.POST_REQUEST_ZONE_ID);
    }

    public void setPageProcessingLimit(Integer pageProcessingLimit) {
        this.pageProcessingLimit = pageProcessingLimit;
    }

    public Integer getPageProcessingLimit() {
        return this.pageProcessingLimit;
    }

    public void setRootValidatePattern(String rootValidatePattern) {
        this.rootValidatePattern = rootValidatePattern;
    }

    public String getRootValidatePattern() {
        return rootValidatePattern;
    }

    public void setThreadTransformation(Transformation threadTransformation) {
        this.threadTransformation = threadTransformation;
    }

    public Transformation getThreadTransformation() {
        return threadTransformation;
    }

    public void setUrlTransformation(Transformation urlTransformation) {
        this.urlTransformation = urlTransformation;
    }

    /**
     * Both overrides go to threadTransformation without calling super, so the transformation field
     * in HtmlTransformingBehaviourConfig is never read or written through these methods.
     */
    @Override
    public Transformation getTransformation() {
        return getThreadTransformation();
    }

    @Override
    public void setTransformation(Transformation transformation) {
        setThreadTransformation(transformation);
    }

    /**
     * Has no override link to the inherited accessors and is set only through
     * setUrlTransformation.
     */
    public Transformation getUrlTransformation() {
        return urlTransformation;
    }
}
