package no.altavia.ingentia.news.behaviours.internal.api;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;

/**
 * Implementations turn the raw HTML of a thread, resolved against baseUri, into general thread
 * entries. Failures surface as CustomCrawlerErrorException. urlListSizeLimit, transformerConfig
 * and thrower are handed in by the caller along with the input.
 */
public interface RawThreadTransformService {

    /**
     * Transforms a HTML thread and converts the result to general thread entries.
     *
     * @param input                  the source for the transformation in the string format
     * @param htmlTransformUtils     helper class used for the html transformation
     * @param baseUri                the base uri used for the transformation
     * @return a raw data list representation of the thread entries
     */
    GeneralMetaThreadEntries transformThreadsAndConvertToGeneralThreadEnties(String input,
                                                                             HtmlTransformerUtils htmlTransformUtils,
                                                                             String baseUri,
                                                                             int urlListSizeLimit,
                                                                             TransformerConfig transformerConfig,
                                                                             ExceptionThrower<CustomCrawlerErrorException> thrower)
            throws CustomCrawlerErrorException;

}
