package no.altavia.ingentia.core.crawler.error.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the basic functionality for message repositories.
 */
public abstract class AbstractMessageRepository<T> {
    /**
     * A plain ArrayList, so concurrent callers must synchronize themselves.
     */
    protected List<T> messageRepository = new ArrayList<>();

    public int numberOfMessages() {
        return messageRepository.size();
    }

    public void addMessage(final T message){
        messageRepository.add(message);
    }

    public List<T> retrieveAllMessages(){
        // This is the live backing list, not a copy. Caller changes alter the repository, and
        // reset() empties any list handed out.
        return messageRepository;
    }

    public void reset(){
        messageRepository.clear();
    }

    /**
     * @return     Output string useful in logging messages
     */
    public abstract String getNestedMessages();

    /**
     * Generates a string of all messages on this repository. Flushes all entries afterwards.
     * @return The string of all messages in this repository.
     */
    public abstract String getNestedMessagesAndFlush();
}
