/*
 * A forum variant of the news crawler that runs the parent's URI preprocessing and then removes
 * the "replies" parameter from each URI before it is requested.
 */
package no.altavia.ingentia.news;

import no.altavia.ingentia.news.utils.UrlUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class ForumCrawlerStrategy extends AbstractNewsCrawlerStrategy implements InitializingBean
{

    Logger log = LoggerFactory.getLogger(getClass());


    @Override
    protected String preprocessUriBeforeRequest(String uri)
    {
        String resolvedUri = super.preprocessUriBeforeRequest(uri);
        String url = UrlUtilities.removeParameterFromUrl(resolvedUri, "replies");
        return url;
    }
}
