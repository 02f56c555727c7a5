package no.altavia.commons.sharding.search;

/**
 * Implement to determine size of involved shards.
 */
public interface ShardSizeLookupProvider
{
    /**
     * Implement to get shard size
     * 
     * @param shardId
     *            the identifier for the shard. This depends on your implementation
     * @return size of the shard in number of documents
     */
    Long getShardSize(String shardId);
}
