package no.altavia.ingentia.services;

import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.pagerepo.api.PageRepo;
import no.altavia.domain.pagerepo.dao.PageRepoDao;
import no.altavia.ingentia.services.api.IngentiaPageRepoService;

import org.springframework.beans.factory.InitializingBean;

/**This service impl gives us the ability to fetch js urls from the pagerepo based on a subsource.
 * The protocol paramter refers to http or https. Host is the domain. Path refers to the path at that specific domain.
 **/
public class IngentiaPageRepoServiceImpl implements InitializingBean, IngentiaPageRepoService
{
    /**
     * All four fields are required; afterPropertiesSet rejects a null value for any of them.
     */
    private PageRepoDao pageRepoDao;
    private String protocol;
    private String host;
    private String path;
    @Override
    public List<String> getJavaScriptUrlsForSubsource( Long subsourceId)
    {
        // Only pages not yet visited are returned.
        List<PageRepoDao.UrlAndPage> pages = pageRepoDao.getUrlsByPageVisited( subsourceId, PageRepo.PAGE_NOT_VISITED);
        List<String> urls = constructsPageDumpUrlsFromPageRepo( pages, getProtocol(), getHost(), getPath());
        return urls;
    }

    @Override
    public List<String> getJavaScriptUrlsForSubsource( Long subsourceId, Long channelId)
    {
        List<PageRepoDao.UrlAndPage> pages = pageRepoDao.getUrlsByPageVisited( subsourceId, channelId, PageRepo.PAGE_NOT_VISITED);
        List<String> urls = constructsPageDumpUrlsFromPageRepo( pages, getProtocol(), getHost(), getPath());
        return urls;
    }

    /**This method constructs the urls to the jsservices from the jsserver from a list of pagerepo entites, urlAndPage
     *  and a protocol prefix. host and the path*/
    private List<String> constructsPageDumpUrlsFromPageRepo( List<PageRepoDao.UrlAndPage> pages, String protocol, String host, String path ){

        List<String> urls = Lists.newArrayList();
        // A null result from the DAO gives an empty list, never null.
        if (pages == null)
            return urls;

        for(PageRepoDao.UrlAndPage pageRepo: pages)
        {
            String originalUrl = pageRepo.getoUrl();
            // UTF-8 is always supported by the JVM, so this text is not expected to replace the
            // URL.
            String encodedUrl = String.format("Could not encode url %s.", originalUrl);
            try
            {
                encodedUrl = URLEncoder.encode( originalUrl, "UTF-8");
            } catch( UnsupportedEncodingException e ) {
                e.printStackTrace();
            }

            // (protocol, host, path, id, realurl, jsstate)
            String pageDumpUrl = String.format("%s://%s/%s?id=%s&realurl=%s&jsstate=%d",
                    protocol,
                    host,
                    path,
                    pageRepo.getuPageIdentifier(),
                    encodedUrl,
                    pageRepo.getpNumber());
            urls.add( pageDumpUrl);
        }
        return urls;
    }

    /**
     * Spring calls this after the setters, so a missing property stops startup instead of failing
     * on the first request.
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        Validators.is.notNull( getPageRepoDao(), "The pageRepoDao should not be null");
        Validators.is.notNull( protocol, "The protocol string should not be null");
        Validators.is.notNull( host, "The host string should not be null");
        Validators.is.notNull( path, "The path string should not be null");
    }


    public PageRepoDao getPageRepoDao()
    {
        return pageRepoDao;
    }

    public void setPageRepoDao( PageRepoDao pageRepoDao)
    {
        this.pageRepoDao = pageRepoDao;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol( String protocol)
    {
        this.protocol = protocol;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost( String host)
    {
        this.host = host;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath( String path)
    {
        this.path = path;
    }
}
