/*
 * Stand-in for org.hibernate.shards.strategy.selection.LoadBalancedShardSelectionStrategy of
 * hibernate-shards 3.0.0.Beta2, which no package registry serves: each new object goes to the
 * shard the load balancer names next.
 */
package org.hibernate.shards.strategy.selection;

import org.hibernate.shards.ShardId;
import org.hibernate.shards.loadbalance.ShardLoadBalancer;

public class LoadBalancedShardSelectionStrategy implements ShardSelectionStrategy {

	private final ShardLoadBalancer shardLoadBalancer;

	public LoadBalancedShardSelectionStrategy(ShardLoadBalancer shardLoadBalancer) {
		this.shardLoadBalancer = shardLoadBalancer;
	}

	@Override
	public ShardId selectShardIdForNewObject(Object obj) {
		return shardLoadBalancer.getNextShardId();
	}
}
