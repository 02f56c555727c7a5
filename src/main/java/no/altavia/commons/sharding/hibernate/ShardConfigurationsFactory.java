/*
 * Spring factory bean that reads shard configurations from a ShardConfigurationRepository and
 * wraps them in a ShardConfigurations. That wrapper rejects an empty list and numbers beans
 * lacking an id by list position.
 */
package no.altavia.commons.sharding.hibernate;

import java.util.List;

import no.altavia.commons.sharding.hibernate.config.ShardConfigurationRepository;

import org.hibernate.shards.cfg.ShardConfiguration;

public class ShardConfigurationsFactory
        extends
        ShardConfigurationRepositoryBasedFactoryBean<ShardConfigurations, ShardConfigurationRepository> {

    @SuppressWarnings("unchecked")
    @Override
    public Object getObjectConfigured() throws Exception {
        ShardConfigurations configurations = new ShardConfigurations();
        List<ShardConfiguration> shardConfigurations =
                this.getShardConfigurationRepository().getShardConfigurations();
        configurations.setShardConfigurations(shardConfigurations);
        return configurations;
    }

}
