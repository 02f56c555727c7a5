/*
 * Spring factory bean that produces a ShardConfigurations object from the list held by a
 * consistent-hash configuration repository. The base class checks that the repository is set
 * before this runs.
 */
package no.altavia.commons.sharding.hibernate;

import java.util.List;

import no.altavia.commons.sharding.hibernate.config.ConsistentHashConfigurationRepository;

import org.hibernate.shards.cfg.ShardConfiguration;

public class ConsistentHashConfigurationsFactory
        extends
        ShardConfigurationRepositoryBasedFactoryBean<ShardConfigurations, ConsistentHashConfigurationRepository> {

    @SuppressWarnings("unchecked")
    @Override
    public Object getObjectConfigured() throws Exception {
        ShardConfigurations configurations = new ShardConfigurations();
        List<ShardConfiguration> shardConfigurations =
                this.getShardConfigurationRepository().getShardConfigurations();
        // The setter rejects an empty list and gives beans without an id their list index.
        configurations.setShardConfigurations(shardConfigurations);
        return configurations;
    }

}
