package no.altavia.immensus.configuration.domain.dao;

import java.util.Date;
import java.util.List;
import java.util.Map;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;

/**
 * Interface for shard DAO.
 *
 */
public interface ShardDao extends GenericDao<Shard, Long>  {

    /**
     * 
     * Fetch shards for the provided shard type.
     * 
     * @param type
     *            Type of shard.
     * @return List of shards of the provided type .
     */
    List<Shard> findShardsByType(ShardType type);

    /**
     * 
     * Fetch shards for the provided status.
     * 
     * @param status
     *            Status of shard.
     * @return List of shards with the provided status.
     */
    List<Shard> findShardsByStatus(GeneralStatus status);

    /**
     * Fetch shards from and to date.
     * 
     * @param from
     *            Date from.
     * @param to
     *            Date to.
     * @return List of shards inside the provided date range.
     */
    List<Shard> findShardsByFromAndTo(Date from, Date to);

    /**
     * Fetch shards matching the given query parameters.
     * @param query property names mapped to the values they must match
     * @return List of matching shards.
     */
    List<Shard> findAllShards(Map<String, Object> query);
    
    /**
     * Get all shards of a shard type before a certain date
     * @param date
     * @param shardType
     * @return
     */
    List<Shard> findShardsBeforeDate(Date date, ShardType shardType);
    
    /**
     * Find the shard with the latest to-date for the given shard type and data type.
     * @return the latest shard, or null if none exists
     */
    Shard findLatestShard(ShardType shardType, DataType dataType);
}
