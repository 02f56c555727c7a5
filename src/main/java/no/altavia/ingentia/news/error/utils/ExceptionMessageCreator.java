/*
 * Contract for turning a crawler exception into its main message text.
 */
package no.altavia.ingentia.news.error.utils;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;

public interface ExceptionMessageCreator {

   public abstract <T extends CustomCrawlerException> String createMainMessage(T exception);

}
