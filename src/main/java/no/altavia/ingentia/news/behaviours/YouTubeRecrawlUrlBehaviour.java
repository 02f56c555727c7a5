/*
 * Decides whether a job's URL needs the full CustomUrlBehaviour by comparing the job's new and old
 * checksums, after first reporting the new checksum to the UrlServerServiceScheduler.
 * Configuration reads and writes pass straight through to the wrapped CustomUrlBehaviour, so both
 * collaborators must be injected before use.
 */
package no.altavia.ingentia.news.behaviours;

import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YouTubeRecrawlUrlBehaviour implements CustomCrawlerBehaviour {

    Logger log = LoggerFactory.getLogger(getClass());

    private UrlServerServiceScheduler urlServerServiceScheduler;

    private CustomUrlBehaviour customUrlBehaviour;

    @Override
    public void invoke(CustomCrawler crawler) throws CustomCrawlerException {
        CustomCrawlerJob job = crawler.getJob();
        String newChecksum = job.getNewChecksum();
        String oldChecksum = job.getOldChecksum();

        log.debug("Calling invoke on {}. Checksums for given job: \"oldChecksum\": {} \"newChecksum\": {}",
                new Object[] { getClass(), oldChecksum, newChecksum });
        // Counts as changed only when a new checksum exists and differs: old "a" with new "b" or
        // old null with new "b" delegates, while a null new checksum never does.
        boolean isUpdatedChecksum = newChecksum != null && !newChecksum.equals(oldChecksum);

        // Recorded whether or not the checksum changed, null included.
        urlServerServiceScheduler.setCurrentJobUpdatedChecksum(newChecksum);

        if (isUpdatedChecksum) {
            log.debug("Checksums was different, invoking default CustomUrlBehaviour for job");
            customUrlBehaviour.invoke(crawler);
        }
    }

    @Override
    public void setCustomCrawlerBehaviourConfig(CustomCrawlerBehaviourConfig config)
            throws CustomCrawlerException {
        // This wrapper keeps no config of its own; these calls throw NullPointerException until
        // customUrlBehaviour is set.
        customUrlBehaviour.setCustomCrawlerBehaviourConfig(config);

    }

    @Override
    public CustomCrawlerBehaviourConfig getCustomCrawlerBehaviourConfig() {
        return customUrlBehaviour.getCustomCrawlerBehaviourConfig();
    }

    public UrlServerServiceScheduler getUrlServerServiceScheduler() {
        return urlServerServiceScheduler;
    }

    public void setUrlServerServiceScheduler(UrlServerServiceScheduler urlServerServiceScheduler) {
        this.urlServerServiceScheduler = urlServerServiceScheduler;
    }

    public CustomUrlBehaviour getCustomUrlBehaviour() {
        return customUrlBehaviour;
    }

    public void setCustomUrlBehaviour(CustomUrlBehaviour customUrlBehaviour) {
        this.customUrlBehaviour = customUrlBehaviour;
    }

}
