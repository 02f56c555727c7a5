/*
 * Part of the stand-in for hibernate-shards 3.0.0.Beta2 (no package registry serves it): one unit
 * of work run against one shard by a ShardAccessStrategy.
 */
package org.hibernate.shards.strategy.access;

import org.hibernate.shards.ShardId;

public interface ShardOperation<T> {

	T execute(ShardId shardId);
}
