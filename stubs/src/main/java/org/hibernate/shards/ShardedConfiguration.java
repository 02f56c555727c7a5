/*
 * Stand-in for org.hibernate.shards.ShardedConfiguration of hibernate-shards 3.0.0.Beta2, which no
 * package registry serves. It builds one real Hibernate SessionFactory per shard from a prototype
 * Configuration (mappings and common settings) plus that shard's connection settings, and joins
 * them into one SessionFactory whose sessions route by the shard strategies.
 */
package org.hibernate.shards;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;
import org.hibernate.shards.cfg.ShardConfiguration;
import org.hibernate.shards.session.ShardedSessionFactoryImpl;
import org.hibernate.shards.strategy.ShardStrategy;
import org.hibernate.shards.strategy.ShardStrategyFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShardedConfiguration {

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final Configuration prototypeConfiguration;
	private final List<ShardConfiguration> shardConfigs;
	private final ShardStrategyFactory shardStrategyFactory;

	public ShardedConfiguration(Configuration prototypeConfiguration, List<ShardConfiguration> shardConfigs,
			ShardStrategyFactory shardStrategyFactory) {
		this.prototypeConfiguration = prototypeConfiguration;
		this.shardConfigs = shardConfigs;
		this.shardStrategyFactory = shardStrategyFactory;
	}

	public SessionFactory buildShardedSessionFactory() {
		Map<ShardId, SessionFactory> sessionFactories = new LinkedHashMap<ShardId, SessionFactory>();
		try {
			for (ShardConfiguration shardConfig : shardConfigs) {
				ShardId shardId = new ShardId(shardConfig.getShardId());
				populatePrototypeWithVariableProperties(shardConfig);
				log.info("Building session factory for shard {} on {}", shardId, shardConfig.getShardUrl());
				sessionFactories.put(shardId, prototypeConfiguration.buildSessionFactory());
			}
		} catch (RuntimeException e) {
			for (SessionFactory built : sessionFactories.values()) {
				built.close();
			}
			throw e;
		}
		ShardStrategy shardStrategy = shardStrategyFactory.newShardStrategy(new ArrayList<ShardId>(sessionFactories.keySet()));
		return new ShardedSessionFactoryImpl(sessionFactories, shardStrategy);
	}

	private void populatePrototypeWithVariableProperties(ShardConfiguration shardConfig) {
		set(Environment.SESSION_FACTORY_NAME, shardConfig.getShardSessionFactoryName());
		set(Environment.URL, shardConfig.getShardUrl());
		set(Environment.USER, shardConfig.getShardUser());
		set(Environment.PASS, shardConfig.getShardPassword());
		set(Environment.DATASOURCE, shardConfig.getShardDatasource());
		set(Environment.CACHE_REGION_PREFIX, shardConfig.getShardCacheRegionPrefix());
	}

	/**
	 * A setting the shard leaves out is removed, so no shard inherits the previous shard's value.
	 */
	private void set(String key, String value) {
		if (value == null) {
			prototypeConfiguration.getProperties().remove(key);
		} else {
			prototypeConfiguration.setProperty(key, value);
		}
	}
}
