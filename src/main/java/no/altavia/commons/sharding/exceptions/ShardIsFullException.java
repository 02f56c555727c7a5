/*
 * Unchecked exception that carries a MessageFormat-built message and also holds the maximum and
 * current shard sizes as separate values, so a catcher can read them without parsing text.
 */
package no.altavia.commons.sharding.exceptions;

public class ShardIsFullException extends AbstractMessageTemplateException {

    private static final long serialVersionUID = 1L;

    /**
     * Both sizes are boxed and stay null when the no-argument constructor is used.
     */
    private Long maxShardSize;
    private Long currentShardSize;

    public ShardIsFullException() {
        super();
    }

    public ShardIsFullException(Long maxShardSize, Long currentShardSize, String messageTemplate,
            Object... arguments) {
        super(messageTemplate, arguments);
        this.maxShardSize = maxShardSize;
        this.currentShardSize = currentShardSize;
    }

    public ShardIsFullException(Long maxShardSize, Long currentShardSize, String messageTemplate, Throwable cause,
            Object... arguments) {
        super(messageTemplate, cause, arguments);
        this.maxShardSize = maxShardSize;
        this.currentShardSize = currentShardSize;
    }

    public ShardIsFullException(Long maxShardSize, Long currentShardSize, Throwable cause) {
        super(cause);
        this.maxShardSize = maxShardSize;
        this.currentShardSize = currentShardSize;
    }

    /**
     * These accessors are package-private, so only code in this exceptions package can read or
     * change the sizes after construction.
     */
    Long getMaxShardSize() {
        return maxShardSize;
    }

    void setMaxShardSize(Long maxShardSize) {
        this.maxShardSize = maxShardSize;
    }

    Long getCurrentShardSize() {
        return currentShardSize;
    }

    void setCurrentShardSize(Long currentShardSize) {
        this.currentShardSize = currentShardSize;
    }

}
