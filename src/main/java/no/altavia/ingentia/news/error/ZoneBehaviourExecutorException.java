package no.altavia.ingentia.news.error;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Special exception that the ZoneBehaviour execution uses!
 * 
 */
public class ZoneBehaviourExecutorException extends
        CustomCrawlerFatalException {

    private static final long serialVersionUID = 1L;

    /**
     * @param customCrawlerJob CustomCrawlerJob
     */
    public ZoneBehaviourExecutorException(CustomCrawlerJob customCrawlerJob) {
        // The job is passed to the parent in every constructor, so error handling can tell which
        // crawl job the zone behaviour failed in.
        super(customCrawlerJob);
    }

    /**
     * @param message String
     * @param customCrawlerJob CustomCrawlerJob
     */
    public ZoneBehaviourExecutorException(String message,
            CustomCrawlerJob customCrawlerJob) {
        super(message, customCrawlerJob);
    }

    /**
     * @param message String
     * @param customCrawlerJob CustomCrawlerJob
     * @param throwable Throwable
     */
    public ZoneBehaviourExecutorException(String message,
            CustomCrawlerJob customCrawlerJob, Throwable throwable) {
        // Wraps the underlying throwable as the cause alongside the job.
        super(message, customCrawlerJob, throwable);
    }
}
