/*
 * Contract for recording a crawler exception together with a message text.
 */
package no.altavia.ingentia.news.error.repository.api;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;

public interface ErrorRepository {
   public abstract <T extends CustomCrawlerException> void addException(T exception, String message);
}
