/*
 * Builds the mappings from the configuration service rather than from serialized text, by
 * overriding loadShardMappingsIfNotLoaded. Each call queries either the active slave shards or the
 * active master shards for dataType, depending on shardType. Each returned Shard becomes a
 * DateShardMapping that carries its id and its from and to dates. The override never checks for
 * existing mappings, so every getShardMappings call rebuilds the list. afterPropertiesSet, which
 * Spring calls after injection, requires the configuration service and shard type to be set;
 * dataType is not checked there.
 */
package no.altavia.commons.sharding.search.mapping;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.sharding.search.domain.DateShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.service.ConfigurationService;

import org.hibernate.shards.util.Lists;
import org.springframework.beans.factory.InitializingBean;

public class RestShardMappingLoader extends AbstractShardMappingLoader implements InitializingBean {
    private ConfigurationService configurationService;
    private ShardType shardType;

    private DataType dataType;


    @Override
    public void afterPropertiesSet() throws Exception {
        ExceptionThrowers.iae.throwIfNull(configurationService, "configuration service can not be null");
        ExceptionThrowers.iae.throwIfNull(shardType, "shard type can not be null");
    }


    /**
     * Never reached through getShardMappings, because the overridden loader below does not call
     * it.
     */
    @Override
    String loadSerializedShardMapping() {
        return null;
    }

    @Override
    protected void loadShardMappingsIfNotLoaded() {
        ShardMappings loadedMappings = new ShardMappings();
        // Starts empty, so a shardType other than SLAVE or MASTER produces mappings with an empty
        // list.
        List<Shard> shardsMapping  = Lists.newArrayList();

        if(ShardType.SLAVE == shardType){
            shardsMapping = configurationService.getActiveSlaveShards();
        }

        if(ShardType.MASTER == shardType){
            shardsMapping = configurationService.getActiveMasterShards(dataType);
        }

        loadedMappings.setShardMappings(transferToMappings(shardsMapping));
        // Replaces any earlier result on every call, so callers always see the service's current
        // active shards.
        this.shardMappings = loadedMappings;
    }


    private List<ShardMapping> transferToMappings(List<Shard> shards){

        List<ShardMapping> mappings = new ArrayList<ShardMapping>();

        for (Shard restShard : shards) {
            DateShardMapping mapping = new DateShardMapping();
            // The shard's id becomes the mapping's shard string through toString, so each mapping
            // names exactly one shard.
            mapping.setShards(restShard.getId().toString());
            mapping.setFrom(restShard.getFromDate());
            mapping.setTo(restShard.getToDate());
            mappings.add(mapping);
        }

        return  mappings;

    }

    public ShardType getShardType() {
        return shardType;
    }

    public void setShardType(ShardType shardType) {
        this.shardType = shardType;
    }

    public ConfigurationService getConfigurationService() {
        return configurationService;
    }

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }
}
