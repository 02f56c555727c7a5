/*
 * Collects CustomCrawlerException instances and turns them into one log string by joining each
 * exception's nested messages in the order the exceptions were added.
 */
package no.altavia.ingentia.core.crawler.error.repository;

import no.altavia.commons.lang.ExceptionUtils;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;

public class CrawlerExceptionMessageRepository extends AbstractMessageRepository<CustomCrawlerException>  {

    @Override
    public String getNestedMessages() {
        final StringBuilder cumulativeStringBuilder = new StringBuilder();
        for (CustomCrawlerException aMessageRepository : messageRepository) {
            final String message = ExceptionUtils.createNestedMessagesFromThrowable(aMessageRepository);
            // Messages are appended back to back with no separator, and an empty repository yields
            // an empty string.
            cumulativeStringBuilder.append(message);
        }
        return cumulativeStringBuilder.toString();
    }

    @Override
    public String getNestedMessagesAndFlush() {
        final String message = getNestedMessages();
        // Clearing only after rendering means the returned text covers exactly the entries held at
        // call time.
        messageRepository.clear();
        return message;
    }

}
