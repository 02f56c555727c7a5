/*
 * Serializable global crawler config for blog news that adds three harvest-sizing values to the
 * fast-crawl settings: estimated posts per day, days to harvest back and a margin in percent. Each
 * starts at its public DEFAULT_ constant, and its getter returns it unchanged, with no fallback
 * for zero or negative values.
 */
package no.altavia.ingentia.news.config;

import java.io.Serializable;

public class BlogNewsGlobalCustomCrawlerConfig extends
        FastCrawlSupportedGlobalConfig implements Serializable {
    private static final long serialVersionUID = 2509585383224734716L;
    public static final int DEFAULT_AVERAGE_POSTS_PER_DAY = 10;
    public static final int DEFAULT_HARVEST_DAYS_BACK = 365;
    /**
     * The default 20.00 is on a percent scale, not a fraction such as 0.20.
     */
    public static final double DEFAULT_HARVEST_MARGIN_PERCENT = 20.00d;

    /**
     * Only the three fields carry the deprecation; their accessors do not, so callers get no
     * deprecation warning.
     */
    @Deprecated
    private int estimatedAveragePostsPerDay = DEFAULT_AVERAGE_POSTS_PER_DAY;
    @Deprecated
    private int harvestDaysBack = DEFAULT_HARVEST_DAYS_BACK;
    @Deprecated
    private double harvestMarginInPercent = DEFAULT_HARVEST_MARGIN_PERCENT;

    public int getHarvestDaysBack() {
        return harvestDaysBack;
    }

    public void setHarvestDaysBack(int harvestDaysBack) {
        this.harvestDaysBack = harvestDaysBack;
    }

    public double getHarvestMarginInPercent() {
        return harvestMarginInPercent;
    }

    public void setHarvestMarginInPercent(double harvestMarginInPercent) {
        this.harvestMarginInPercent = harvestMarginInPercent;
    }

    public void setEstimatedAveragePostsPerDay(int estimatedAveragePostsPerDay) {
        this.estimatedAveragePostsPerDay = estimatedAveragePostsPerDay;
    }

    public int getEstimatedAveragePostsPerDay() {
        return estimatedAveragePostsPerDay;
    }

}
