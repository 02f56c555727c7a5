/*
 * Wraps a CrawlerResource with per-job bookkeeping: a retry count, the last error, old and new
 * checksums, and a CrawlerJobStatistics record.
 */
package no.altavia.ingentia.core.crawler.util;

public class CustomCrawlerJob
{

    /**
     * The resource and statistics objects are created eagerly, so their getters return non-null
     * instances unless a setter passes null.
     */
    private CrawlerResource crawlerResource = new CrawlerResource();
    /**
     * Starts at 0; this class only stores the value, so callers must increment it themselves.
     */
    private int jobRetry = 0;
    private Exception lastError;
    /**
     * Both checksums stay null until they are set.
     */
    private String oldChecksum;
    private String newChecksum;
    private CrawlerJobStatistics statistis = new CrawlerJobStatistics();

    public void setCrawlerResource( CrawlerResource crawlerResource )
    {
        this.crawlerResource = crawlerResource;
    }

    public CrawlerResource getCrawlerResource()
    {
        return crawlerResource;
    }

    public void setJobRetry( int jobRetry )
    {
        this.jobRetry = jobRetry;
    }

    public int getJobRetry()
    {
        return jobRetry;
    }

    public void setLastError( Exception error )
    {
        this.lastError = error;
    }

    public Exception getLastError()
    {
        return lastError;
    }

    public String getOldChecksum()
    {
        return oldChecksum;
    }

    public void setOldChecksum( String oldChecksum )
    {
        this.oldChecksum = oldChecksum;
    }

    public String getNewChecksum()
    {
        return newChecksum;
    }

    public void setNewChecksum( String newChecksum )
    {
        this.newChecksum = newChecksum;
    }

    public CrawlerJobStatistics getStatistis()
    {
        return this.statistis;
    }

    public void setStatistis( final CrawlerJobStatistics statistis )
    {
        this.statistis = statistis;
    }
}
