/*
 * Stand-in for org.hibernate.shards.cfg.ShardConfiguration of hibernate-shards 3.0.0.Beta2, which
 * no package registry serves: the settings that differ from one shard to the next.
 */
package org.hibernate.shards.cfg;

public interface ShardConfiguration {

	Integer getShardId();

	String getShardUrl();

	String getShardUser();

	String getShardPassword();

	String getShardSessionFactoryName();

	String getShardDatasource();

	String getShardCacheRegionPrefix();
}
