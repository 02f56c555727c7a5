package no.altavia.commons.sharding.search.strategies.selection;

/**
 * Strategy for selecting search shards and looking up their URLs.
 * 
 * @param <T>
 *            the type of the selection criteria
 */
public interface SearchShardSelectionStrategy<T> {

    /**
     * @param criteria
     * @return the new shard ID
     */
    String selectShardForCriteria(T criteria);

    /**
     * Called after the properties are set and before selection, because implementations may depend
     * on it.
     */
    void initialize();

    /**
     * @param shardId
     * @return the URL of the shard
     */
    String lookupUrlForShardId(String shardId);

    /**
     * Increment the shard size of the shard
     * 
     * @param shardId
     *            the identifier for the shard to be incremented by 1
     */
    void incrementShardSize(String shardId);

    /**
     * Increment the shard size of the shard by the specified integer
     * 
     * @param shardId
     *            the identifier for the shard to be incremented
     * @param incrementBy
     *            the amount by which the shard size should be incremented. If the caller wishes to decrement the shard size they should pass a negative
     *            value
     */
    void incrementShardSize(String shardId, int incrementBy);

    /**
     * The time of the last register load in epoch milliseconds, or 0 if none has happened yet.
     */
    Long getLastRefreshTime();

}
