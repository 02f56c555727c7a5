/*
 * Source of the shard properties and of one Hibernate Shards configuration per location named in
 * them.
 */
package no.altavia.commons.sharding.hibernate.config;

import java.util.Properties;

import org.hibernate.shards.cfg.ShardConfiguration;

public interface ShardConfigurationLoader {

    public java.util.Properties getProperties();

    public ShardConfiguration getShardConfiguration(String configurationLocation);

}
