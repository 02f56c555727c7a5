package no.altavia.ingentia.news.error;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Special exception that the NewsCrawler CrawlerStrategy can throw!
 * 
 * It is an exception from a crawler strategy
 * 
 *
 */
public class NewsCrawlerStrategyException extends
        CustomCrawlerFatalException {

    private static final long serialVersionUID = 1L;

    /**
     * @param customCrawlerJob CustomCrawlerJob
     */
    public NewsCrawlerStrategyException(CustomCrawlerJob customCrawlerJob) {
        // Every constructor takes the CustomCrawlerJob and hands it to the parent, so the failing
        // job travels with the exception to whatever reports it.
        super(customCrawlerJob);
    }

    /**
     * @param message String
     * @param customCrawlerJob CustomCrawlerJob
     */
    public NewsCrawlerStrategyException(String message,
            CustomCrawlerJob customCrawlerJob) {
        super(message, customCrawlerJob);
    }

    /**
     * @param message String
     * @param customCrawlerJob CustomCrawlerJob
     * @param throwable Throwable
     */
    public NewsCrawlerStrategyException(String message,
            CustomCrawlerJob customCrawlerJob, Throwable throwable) {
        // Keeps the original throwable as the cause.
        super(message, customCrawlerJob, throwable);
    }
}
