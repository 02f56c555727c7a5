/*
 * Global crawler settings that govern fast crawls and periodic full crawls: an enable flag, a fast
 * crawl level, the time of the last full crawl and the number of days between full crawls. The
 * getters for the last crawl time and the interval substitute defaults for unset values.
 */
package no.altavia.ingentia.news.config;

import java.util.Date;

public class FastCrawlSupportedGlobalConfig extends HtmlTransformingGlobalCrawlerConfig{

    private static final int DEFAULT_FAST_CRAWL_LEVELS = 5;
    private static final int DEFAULT_DAYS_BETWEEN_FULL_CRAWL = 2;

    private boolean fastCrawlEnabled = false;

    /**
     * Defaults to the epoch, new Date(0), so a config that never recorded a full crawl reads as
     * far in the past.
     */
    private Date lastFullCrawl = new Date(0);

    private int daysBetweenFullCrawl = DEFAULT_DAYS_BETWEEN_FULL_CRAWL;

    private int fastCrawlLevel = DEFAULT_FAST_CRAWL_LEVELS;

    public void setLastFullCrawl(Date lastFullCrawl) {
        this.lastFullCrawl = lastFullCrawl;
    }
    public Date getLastFullCrawl() {
        // A null stored through the setter reads back as the epoch, never as null.
        Date lastFullCrawl = this.lastFullCrawl == null? new Date(0) : this.lastFullCrawl;
        return lastFullCrawl;
    }
    public void setDaysBetweenFullCrawl(int daysBetweenFullCrawl) {
        this.daysBetweenFullCrawl = daysBetweenFullCrawl;
    }
    public int getDaysBetweenFullCrawl() {
        // Zero reads back as 2, while negative values pass through unchanged.
        int daysBetween = this.daysBetweenFullCrawl == 0? DEFAULT_DAYS_BETWEEN_FULL_CRAWL : this.daysBetweenFullCrawl;
        return daysBetween;
    }

    public void setFastCrawlLevel(int fastCrawlLevel) {
        this.fastCrawlLevel = fastCrawlLevel;
    }


    /**
     * Unlike the interval, this has no fallback, so zero is returned as is.
     */
    public int getFastCrawlLevel() {
        return fastCrawlLevel;
    }

    public void setFastCrawlEnabled(boolean fastCrawlEnabled) {
        this.fastCrawlEnabled = fastCrawlEnabled;
    }

    public boolean isFastCrawlEnabled() {
        return fastCrawlEnabled;
    }

}
