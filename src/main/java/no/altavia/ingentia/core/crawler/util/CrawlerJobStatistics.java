/*
 * Mutable holder for the details of a crawl request: delay, proxy, download time, host, URL, site
 * level, source ids, any thrown error and a flag for JavaScript queue routing. Each value is set
 * through a setter after the no-argument constructor runs, and toString renders these values for
 * logging.
 */
package no.altavia.ingentia.core.crawler.util;

public class CrawlerJobStatistics {

    // be careful with changing serialVersionUID!
    private static final long serialVersionUID = -8389622232544756145L;

    private int requestDelay;
    private String proxy;
    private long downloadTime;
    private String host;
    private int visitedIndex;
    private String requestUrl;
    private int siteLevel;
    private String sourceName;
    /**
     * sourceId and subsourceId are boxed, so they stay null when unset, while the primitive
     * counters default to 0.
     */
    private Integer sourceId;
    private Integer subsourceId;
    /**
     * Available through getException but left out of toString.
     */
    private Throwable exception;

    private boolean sendToJsQueue;


    /**
     * Every field starts at its Java default: 0, false or null.
     */
    public CrawlerJobStatistics() {
    }

    public int getRequestDelay()
    {
        return requestDelay;
    }

    public void setRequestDelay( int requestDelay )
    {
        this.requestDelay = requestDelay;
    }

    public String getProxy()
    {
        return proxy;
    }

    public void setProxy( String proxy )
    {
        this.proxy = proxy;
    }

    public long getDownloadTime()
    {
        return downloadTime;
    }

    public void setDownloadTime( long downloadTime )
    {
        this.downloadTime = downloadTime;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost( String host )
    {
        this.host = host;
    }

    public int getVisitedIndex()
    {
        return this.visitedIndex;
    }

    public void setVisitedIndex( int visitedIndex )
    {
        this.visitedIndex = visitedIndex;
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }

    public void setRequestUrl( String requestUrl )
    {
        this.requestUrl = requestUrl;
    }

    public int getSiteLevel()
    {
        return siteLevel;
    }

    public void setSiteLevel( int siteLevel )
    {
        this.siteLevel = siteLevel;
    }


    @Override
    public String toString() {
        // Unset string fields print as 'null' inside the quotes. sendToJsQueue appears under the
        // label jsProcessing, and subsourceId comes before sourceId, so the log order does not
        // follow the field declarations.
        return "requestDelay=" + requestDelay +
                ", proxy='" + proxy + '\'' +
                ", downloadTime=" + downloadTime +
                ", host='" + host + '\'' +
                ", visitedIndex=" + visitedIndex +
                ", requestUrl='" + requestUrl + '\'' +
                ", siteLevel=" + siteLevel +
                ", sourceName='" + sourceName + '\'' +
                ", subsourceId=" + subsourceId +
                ", sourceId=" + sourceId +
                ", jsProcessing=" + sendToJsQueue;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName( String sourceName ) {
        this.sourceName = sourceName;
    }

    public Integer getSubsourceId() {
        return subsourceId;
    }

    public void setSubsourceId( Integer subsourceId ) {
        this.subsourceId = subsourceId;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException( Throwable exception ) {
        this.exception = exception;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId( Integer sourceId ) {
        this.sourceId = sourceId;
    }

    public boolean isSendToJsQueue() {
        return sendToJsQueue;
    }

    public void setSendToJsQueue( boolean sendToJsQueue ) {
        this.sendToJsQueue = sendToJsQueue;
    }
}
