/*
 * Stand-in for org.hibernate.shards.cfg.ConfigurationToShardConfigurationAdapter of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves: reads one shard's settings from
 * a Hibernate Configuration (typically one hibernate cfg.xml per shard).
 */
package org.hibernate.shards.cfg;

import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;

public class ConfigurationToShardConfigurationAdapter implements ShardConfiguration {

	/** The property naming the shard's numeric id in a shard's Hibernate configuration. */
	public static final String SHARD_ID_PROPERTY = "hibernate.connection.shard_id";

	private final Configuration configuration;

	public ConfigurationToShardConfigurationAdapter(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Null when the configuration names no shard id.
	 */
	@Override
	public Integer getShardId() {
		String shardId = configuration.getProperty(SHARD_ID_PROPERTY);
		return shardId == null ? null : Integer.valueOf(shardId.trim());
	}

	@Override
	public String getShardUrl() {
		return configuration.getProperty(Environment.URL);
	}

	@Override
	public String getShardUser() {
		return configuration.getProperty(Environment.USER);
	}

	@Override
	public String getShardPassword() {
		return configuration.getProperty(Environment.PASS);
	}

	@Override
	public String getShardSessionFactoryName() {
		return configuration.getProperty(Environment.SESSION_FACTORY_NAME);
	}

	@Override
	public String getShardDatasource() {
		return configuration.getProperty(Environment.DATASOURCE);
	}

	@Override
	public String getShardCacheRegionPrefix() {
		return configuration.getProperty(Environment.CACHE_REGION_PREFIX);
	}
}
