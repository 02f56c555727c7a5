/*
 * Builds the shard list from a configuration service instead of a serialized document, choosing
 * slave or master shards by the configured shard type. Each service shard becomes a search-domain
 * Shard whose Solr URL comes from its server slot. Unlike the base class, it reloads on every
 * getShards call, and it also reports temporarily down shards from the service. Spring calls
 * afterPropertiesSet to check that the service and shard type were injected.
 */
package no.altavia.commons.sharding.search.config;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.sharding.search.domain.Shards;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.Role;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.service.ConfigurationService;

import org.hibernate.shards.util.Lists;
import org.springframework.beans.factory.InitializingBean;

public class RestSearchShardConfigurationLoader extends AbstractSearchShardConfigurationLoader implements
        InitializingBean
{
    private ConfigurationService configurationService;
    private ShardType shardType;
    private DataType dataType;

    @Override
    public void afterPropertiesSet() throws Exception
    {
        ExceptionThrowers.iae.throwIfNull(configurationService, "configuration service can not be null");
        ExceptionThrowers.iae.throwIfNull(shardType, "shard type can not be null");
    }

    @Override
    String loadSerializedConfiguration()
    {
        // The overridden loading below does not call this method, so the null it returns is never
        // deserialized.
        return null;
    }

    @Override
    protected void loadListOfShardsIfNotLoaded()
    {
        Shards loadedShards = new Shards();

        // Starts empty, so a shard type other than SLAVE or MASTER yields an empty shard list.
        List<Shard> rshards = Lists.newArrayList();

        if (shardType.equals(ShardType.SLAVE))
        {
            rshards = configurationService.getActiveSlaveShards();
        }

        if (shardType.equals(ShardType.MASTER))
        {
            // The data type is passed only for master shards, and afterPropertiesSet does not
            // check that it was set.
            rshards = configurationService.getActiveMasterShards(dataType);
        }

        loadedShards.setShards(transferToConfigurations(rshards));
        shards = loadedShards;
    }

    @Override
    public List<Shard> getTempDownShards()
    {
        if (ShardType.SLAVE == shardType)
        {
            return configurationService.getTempDownSlaveShards();
        }
        else if (ShardType.MASTER == shardType)
        {
            return configurationService.getTempDownMasterShards();
        }

        // Types other than SLAVE and MASTER get an empty list here, not the base class's null.
        return Lists.newArrayList();

    }

    /**
     * Converts each service shard, in order, into a new search-domain Shard. The id becomes a
     * string, and the roles become a list of role names.
     */
    private List<no.altavia.commons.sharding.search.domain.Shard> transferToConfigurations(
            List<Shard> fashionShards)
    {
        List<no.altavia.commons.sharding.search.domain.Shard> lagecyshards = Lists.newArrayList();
        for (Shard restShard : fashionShards)
        {
            no.altavia.commons.sharding.search.domain.Shard shard = new no.altavia.commons.sharding.search.domain.Shard();

            shard.setId(restShard.getId().toString());
            shard.setLabel(restShard.getLabel());
            shard.setUrl(generateShardUrl(restShard));
            shard.setType(restShard.getType());

            List<String> requiredRoles = new ArrayList<String>();
            for (Role role : restShard.getRoles())
            {
                requiredRoles.add(role.getName());
            }
            shard.setRequiredRoles(requiredRoles);

            lagecyshards.add(shard);
        }
        return lagecyshards;
    }

    private String generateShardUrl(Shard restShard)
    {
        ServerSlot serverSlot = restShard.getServerSlot();

        return String.format("http://%s:%s/solr", serverSlot.getServerUrl(), serverSlot.getPort());
    }

    public ShardType getShardType()
    {
        return shardType;
    }

    public void setShardType(ShardType shardType)
    {
        this.shardType = shardType;
    }

    public ConfigurationService getConfigurationService()
    {
        return configurationService;
    }

    public void setConfigurationService(ConfigurationService configurationService)
    {
        this.configurationService = configurationService;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public void setDataType(DataType dataType)
    {
        this.dataType = dataType;
    }

}
