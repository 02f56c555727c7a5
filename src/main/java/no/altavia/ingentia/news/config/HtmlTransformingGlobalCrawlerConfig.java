package no.altavia.ingentia.news.config;

import java.util.ArrayList;
import java.util.List;

import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.config.entity.RegularExpressionClass;

/**
 * Global crawler config with settings for crawlers that transform harvested html.
 */
public class HtmlTransformingGlobalCrawlerConfig extends GlobalCustomCrawlerConfig {
    public static final String DEFAULT_HTTP_TRANS_LOCATION = "http://transformation.example/";
    public static final int DEFAULT_RETRIES_PER_SOURCE_TO_SEND_ERROR = 25;
    public static final int DEFAULT_HARVEST_LEVELS_TO_CRAWL = 10;

    /**
     * The number of incremental levels the crawler will proceed
     * when discovering links from the various content types (atom/html etc). Normally this
     * is used to only proceed to the next page in a thread.
     * 
     */
    private int harvestLevelsToCrawl = DEFAULT_HARVEST_LEVELS_TO_CRAWL;

    /**
     * Number of retries per source before an error is sent. Zero or -1 falls back to the default.
     */
    private int maxRetriesPerSourceToSendError = DEFAULT_RETRIES_PER_SOURCE_TO_SEND_ERROR;

    /**
     * Set to an empty list in the constructor, but setRegularExpressionClasses may replace it with
     * null.
     */
    private List<RegularExpressionClass> regularExpressionClasses;

    /** Locations where we expect to see the HTTP Transformation Server. */
    private String httpTransLocation = DEFAULT_HTTP_TRANS_LOCATION;

    public HtmlTransformingGlobalCrawlerConfig() {
        super();
        this.regularExpressionClasses = new ArrayList<RegularExpressionClass>();
    }

    /**
     * The number of incremental levels the crawler will proceed
     * when discovering links from the various content types (atom/html etc). Normally this
     * is used to only proceed to the next page in a thread.
     * 
     */
    public int getHarvestLevelsToCrawl() {
        return harvestLevelsToCrawl;
    }

    /**
     * Specify a global number of levels to crawl.
     * 
     * @param harvestLevelsToCrawl
     */
    public void setHarvestLevelsToCrawl(int harvestLevelsToCrawl) {
        // There is no range check, so zero or negative level counts are stored and returned as
        // given, unlike the retry count.
        this.harvestLevelsToCrawl = harvestLevelsToCrawl;
    }

    public String getHttpTransLocation() {
        return httpTransLocation;
    }

    public void setHttpTransLocation(String httpTransLocation) {
        this.httpTransLocation = httpTransLocation;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setRegularExpressionClasses(List<RegularExpressionClass> regularExpressionClasses) {
        this.regularExpressionClasses = regularExpressionClasses;
    }

    public List<RegularExpressionClass> getRegularExpressionClasses() {
        return regularExpressionClasses;
    }

    public void setMaxRetriesPerSourceToSendError(int maxRetriesPerSourceToSendError) {
        this.maxRetriesPerSourceToSendError = maxRetriesPerSourceToSendError;
    }

    public int getMaxRetriesPerSourceToSendError() {
        // Only 0 and -1 fall back to 25. Other negatives such as -5 are returned unchanged, and 1
        // stays 1.
        int nonZeroMaxRetriesPerSourceToSendError = maxRetriesPerSourceToSendError == -1
                || maxRetriesPerSourceToSendError == 0 ? DEFAULT_RETRIES_PER_SOURCE_TO_SEND_ERROR
                : maxRetriesPerSourceToSendError;
        return nonZeroMaxRetriesPerSourceToSendError;
    }
}
