package no.altavia.ingentia.news.behaviours.internal.api;

import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

/**
 * Implement validation logic for {@link GeneralThreadEntries} objects.
 *
 * @param <T> Type of the {@link GeneralThreadEntries} to be validated
 * @param <R> Type of the {@link CustomCrawlerJob} implementation
 */
public interface ValidationService<T extends GeneralThreadEntries, R extends CustomCrawlerJob> {

    /**
     * Validate the given {@link GeneralThreadEntries} object.
     *
     * @param entries      {@link GeneralThreadEntries} shall be validated
     * @param crawlingData {@link CustomCrawlerJob} which contains
     *                     data about the crawler implementation.
     */
    void validateErrors(T entries, R crawlingData) throws CustomCrawlerException;


}
