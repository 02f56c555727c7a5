/*
 * Stand-in for org.hibernate.shards.loadbalance.RoundRobinShardLoadBalancer of hibernate-shards
 * 3.0.0.Beta2, which no package registry serves: hands out the shards in turn, safe for
 * concurrent callers.
 */
package org.hibernate.shards.loadbalance;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.shards.ShardId;

public class RoundRobinShardLoadBalancer implements ShardLoadBalancer {

	private final List<ShardId> shardIds;
	private final AtomicInteger nextIndex = new AtomicInteger();

	public RoundRobinShardLoadBalancer(List<ShardId> shardIds) {
		if (shardIds == null || shardIds.isEmpty()) {
			throw new IllegalArgumentException("A load balancer needs at least one shard.");
		}
		this.shardIds = new ArrayList<ShardId>(shardIds);
	}

	@Override
	public ShardId getNextShardId() {
		int index = (nextIndex.getAndIncrement() & Integer.MAX_VALUE) % shardIds.size();
		return shardIds.get(index);
	}

	public List<ShardId> getShardIds() {
		return new ArrayList<ShardId>(shardIds);
	}
}
