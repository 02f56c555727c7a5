package no.altavia.ingentia.news.qaedition;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.qaedition.mocks.SimpleMockRestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the strategy, then stops the mock REST service, in that order, so the service stays up for
 * the whole crawl. Only CustomCrawlerException is logged; any other exception ends the thread
 * after the stop.
 */
public class CrawlerThread extends Thread
{

    private SimpleMockRestService simpleMockRestService;
    public NewsCrawlerStrategy crawlerStrategy = null;
    private final Logger log = LoggerFactory.getLogger(getClass());
   

    public NewsCrawlerStrategy getCrawlerStrategy() {
        return crawlerStrategy;
    }

    public void setCrawlerStrategy(NewsCrawlerStrategy crawlerStrategy) {
        this.crawlerStrategy = crawlerStrategy;
    }

    @Override
    public void run() {
        
        try {
            if (crawlerStrategy != null) {
                try {
                    crawlerStrategy.run();
                } catch (CustomCrawlerException e) {
                    String message = "An uncatched error was triggered: ";
                    log.error(message, e);
                }
            }
        } finally {
        
            try {
                    // Failures are ignored, including the NullPointerException when no service was set
                    // because javascript crawl is off.
                    simpleMockRestService.stop();
                    
            } catch (Exception e) {}
        }
        
        super.run();
    }
    
 

    public SimpleMockRestService getSimpleMockRestService() {
        return simpleMockRestService;
    }

    public void setSimpleMockRestService(SimpleMockRestService simpleMockRestService) {
        this.simpleMockRestService = simpleMockRestService;
    }

}
