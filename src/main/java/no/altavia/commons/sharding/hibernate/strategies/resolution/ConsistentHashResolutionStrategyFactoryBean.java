/*
 * Builds a ConsistentHashResolutionStrategy and gives it a ConsistentHashWrapper. The wrapper is
 * loaded from the repository's map of node id to circle point and from its shard count, and it is
 * initialized before being handed over.
 */
package no.altavia.commons.sharding.hibernate.strategies.resolution;

import java.util.Map;

import no.altavia.commons.sharding.hibernate.ShardConfigurationRepositoryBasedFactoryBean;
import no.altavia.commons.sharding.hibernate.config.ConsistentHashConfigurationRepository;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.ConsistentHashWrapper;

public class ConsistentHashResolutionStrategyFactoryBean extends ShardConfigurationRepositoryBasedFactoryBean<ConsistentHashResolutionStrategy, ConsistentHashConfigurationRepository> {
	
	@Override
	protected Object getObjectConfigured() throws Exception {
		ConsistentHashResolutionStrategy consistentHashResolutionStrategy = new ConsistentHashResolutionStrategy();
		
		final ConsistentHashWrapper consistentHashWrapper = new ConsistentHashWrapper();
		
		getShardConfigurationRepository().getShardConfigurations();
		final Map<Long, Long> shardIdAndCirclePoints = getShardConfigurationRepository().getCircleNodeIdAndCirclePoints();
		consistentHashWrapper.setCircleNodeIdAndCirclePoints(shardIdAndCirclePoints);
		
		final Long amountOfShards = getShardConfigurationRepository().getAmountOfShards();
		consistentHashWrapper.setNumberOfShards(amountOfShards);
		
		// Must come after setCircleNodeIdAndCirclePoints, because initialize reads that map to
		// fill the circle.
		consistentHashWrapper.initialize();
		
		// The strategy gets a wrapper whose circle is already filled, so lookups can start at
		// once.
		consistentHashResolutionStrategy.setConsistentHashWrapper(consistentHashWrapper);
		return consistentHashResolutionStrategy;
	}
}
