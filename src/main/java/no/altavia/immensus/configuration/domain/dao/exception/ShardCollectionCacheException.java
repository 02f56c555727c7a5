/*
 * Unchecked exception that ShardCollectionCache throws when loading a shard collection through the
 * cache fails.
 */
package no.altavia.immensus.configuration.domain.dao.exception;

/**
 * General exception for cache
 *
 */
public class ShardCollectionCacheException extends RuntimeException {

    private static final long serialVersionUID = 7892717291154676069L;

    public ShardCollectionCacheException(String message) {
        super(message);
    }
    
    /**
     * Keeps the underlying failure as the cause.
     */
    public ShardCollectionCacheException(String message, Throwable e) {
        super(message, e);
    }
    
}
