/*
 * Adapts the Hibernate Shards round-robin load balancer so it can be built from a
 * ShardConfigurations object. The object is converted to shard ids and passed to the list
 * constructor.
 */
package no.altavia.immensus.storage.dao.threadedentry.sharding;

import java.util.List;

import no.altavia.commons.sharding.hibernate.ShardConfigurations;
import no.altavia.commons.sharding.hibernate.ShardUtils;

import org.hibernate.shards.ShardId;

public class RoundRobinShardLoadBalancer extends org.hibernate.shards.loadbalance.RoundRobinShardLoadBalancer{

	public RoundRobinShardLoadBalancer(List<ShardId> shardIds) {
		super(shardIds);
	}
	
	public RoundRobinShardLoadBalancer(ShardConfigurations shardConfigurations){
		
		this(ShardUtils.toShardIds(shardConfigurations));
	}
}
