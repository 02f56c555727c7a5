package no.altavia.commons.sharding.search.config;

import java.util.List;

import no.altavia.commons.sharding.search.domain.Shards;
import no.altavia.immensus.configuration.domain.Shard;

/**
 * Callers of getTempDownShards must handle a null result.
 */
public interface SearchShardConfigurationLoader
{

    /**
     * Load shard configurations
     * 
     * @return the configured shards.
     */
    Shards getShards();

    /**
     * get temporary down shards, or offshards from ImmensuS. It may be null if the ConfigurationLoader does not support get OffShard api
     * 
     * @return shards that are temporarily down.
     */
    List<Shard> getTempDownShards();

}
