package no.altavia.immensus.configuration.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.exceptions.NoAvailableSlotsException;

/**
 * High level interface for interacting with the Immensus configuration repository.
 * The actual repository where the configuration data is stored is irrelevant.
 */
public interface ConfigurationService {

    /**
     * Fetch all known shards.
     * The fetched shards can be filtered using a {@link java.util.Map}
     *
     *
     * @param criteria the map of criteria for the query.
     * @return ShardList containing results from
     *         query.
     */
    ShardCollection getShards(Map<String, Object> criteria);

    /**
     * Get Shard with given shard id
     *
     * @param shardKey id of the shard this method will fetch
     * @return {@link no.altavia.immensus.configuration.domain.Shard} with given shars id
     */
    Shard getShard(String shardKey);

    /**
     * Fetch Master shard from data store.
     * The returned shard will be in the same time range as the entity send to the method.
     *
     * @param slave the slave shard
     * @return the master shard covering the same time range
     */
    Shard getMasterShardForSlave(Shard slave);

    /**
     *
     * @param shard the shard that will be updated
     * @return the latest updated version of given shard.
     */
    Shard updateShard(Shard shard);

    /**
     * Update or create new shard.
     *
     * @param shard the shard that will be created
     * @return the new shard in database
     */
    Shard saveShard(Shard shard);

    /**
     * All shards in given list will be enabled.
     *
     * @param shardsToEnable the list of shards to enable
     */
    void enableShards(final List<Shard> shardsToEnable);

    /**
     * All shards in given list will be disabled.
     *
     * @param shardsToDisable the list of shards to disabled
     */
    void disableShards(final List<Shard> shardsToDisable);

    /**
     * All shards in given list will be temporarily disabled.
     *
     * @param shardsToDown the list of shards to disabled
     * @return list of downed shards
     */
    List<Shard> downShards(final List<Shard> shardsToDown);

    /**
     * @param date the latests date for return object
     * @param type the type of shards to return
     * @return ShardList containing all shards older than given date. All shards found will be of the given ShardType.
     */
    ShardCollection findShardsBeforeDate(Date date, ShardType type);

    /**
     * Finds the newest shard in the cluster that is the given type, and matches the given datatype.
     *
     * @param type the ShardType
     * @param dataType the DataType
     *
     * @return Shard if a shard was found. Null if no shards exists.
     */
    Shard findNewestShardInCluster(ShardType type, DataType dataType);

    /**
     * Finds a list of of available {@link no.altavia.immensus.configuration.domain.ServerSlot} entities.
     *
     * Returns as list of available slave server slots that can be enabled.
     *
     * Throws {@link NoAvailableSlotsException} if fewer server slots than asked for are available.
     *
     * @param nrOfServerSlots the number of server slots wanted
     * @return List<ServerSlot>
     */
    List<ServerSlot> findAvailableSlaveServerSlots(int nrOfServerSlots) throws NoAvailableSlotsException;

    /**
     * Returns as list of available server slots that can be enabled.
     *
     * Throws {@link NoAvailableSlotsException} if fewer server slots than asked for are available.
     *
     * @param nrOfServerSlots the number of server slots wanted
     * @return List<ServerSlot>
     */
    List<ServerSlot> findAvailableMasterServerSlots(int nrOfServerSlots) throws NoAvailableSlotsException;

    /**
     * Update existing server slot configuration entity.
     *
     * @param serverSlot the server slot to update
     */
    void updateServerSlot(ServerSlot serverSlot);

    /**
     * Save new server slot configuration entity.
     *
     * @param serverSlot to save in database.
     */
    ServerSlot saveServerSlot(ServerSlot serverSlot);

    /**
     * Disables a server slot
     *
     * @param serverSlot the server slot to disable
     */
    ServerSlot disableServerSlot(ServerSlot serverSlot);

    /**
     * Get all shards that are both
     * - Marked as MASTER and
     * - Have enabled status.
     *
     * @param shardDataType the data type of the shards
     *
     * @return a list of all active MASTER shards for this configuration datatype.
     */
    List<Shard> getActiveMasterShards(DataType shardDataType);

    /**
     * Get all shards that are both
     * - Marked as MASTER and
     * - Have enabled status.
     *
     * @return a list of all active MASTER shards
     */
    List<Shard> getActiveMasterShards();

    /**
     * Get all shards that are both
     * - Marked as SLAVE and
     * - Have enabled status.
     *
     * @param shardDataType the data type of the shards
     *
     * @return a list of all active SLAVE shards for this configuration datatype.
     */
    List<Shard> getActiveSlaveShards(DataType shardDataType);

    /**
     * Get all shards that are both
     * - Marked as SLAVE and
     * - Have enabled status.
     *
     * @return a list of all active SLAVE shards
     */
    List<Shard> getActiveSlaveShards();

    /**
     * Get a list of all master shards that are temporarily down.
     *
     * @return List<Shard> of all temp downed master shards.
     */
    List<Shard> getTempDownMasterShards();

    /**
     * Get a list of all slave shards that are temporarily down.
     *
     * @return List<Shard> of all temp downed slave shards.
     */
    List<Shard> getTempDownSlaveShards();

}
