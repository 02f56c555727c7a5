package no.altavia.ingentia.news.behaviours.internal.api;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.raw.UrlList;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;

/**
 * rawInputStream is the raw content as a String, not a stream. Failures surface as
 * CustomCrawlerErrorException, and the caller supplies the thrower and transformer configuration.
 */
public interface UrlListTransformService {

    /**
     * Transforms the raw HTML content using a base url and parses the result to a {@link UrlList}.
     *
     * @param rawInputStream         the raw source as a string
     * @param htmlTransformUtils     helper class used for the html transformation
     * @param baseUri                the base uri used for the transformation
     * @return the parsed url list
     */
    UrlList transformAndParseToUrlList(String rawInputStream,
                                       HtmlTransformerUtils htmlTransformUtils,
                                       String baseUri,
                                       TransformerConfig transformerConfig,
                                       ExceptionThrower<CustomCrawlerErrorException> thrower)
            throws CustomCrawlerErrorException;
}
