/*
 * Behaviour config tagged with a zone id, where the two constants name the pre-request and
 * post-request zones.
 */
package no.altavia.ingentia.news.config;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;

public class ZoneBehaviourConfig extends CustomCrawlerBehaviourConfig {
    private String zoneId = "";

    public static final String POST_REQUEST_ZONE_ID = "POST_REQUEST";
    public static final String PRE_REQUEST_ZONE_ID = "PRE_REQUEST";

    /**
     * Accepts any string, and nothing checks it against the two zone constants.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
