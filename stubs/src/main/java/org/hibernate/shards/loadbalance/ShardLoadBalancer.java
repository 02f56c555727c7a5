/*
 * Stand-in for org.hibernate.shards.loadbalance.ShardLoadBalancer of hibernate-shards 3.0.0.Beta2,
 * which no package registry serves.
 */
package org.hibernate.shards.loadbalance;

import org.hibernate.shards.ShardId;

public interface ShardLoadBalancer {

	ShardId getNextShardId();
}
