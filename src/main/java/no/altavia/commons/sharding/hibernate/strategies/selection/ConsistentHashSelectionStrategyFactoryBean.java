/*
 * Builds a ConsistentHashSelectionStrategy and gives it a ConsistentHashWrapper filled from the
 * repository's node-id-to-circle-point map and its shard count. The wrapper is initialized before
 * being handed over, so lookups work at once.
 */
package no.altavia.commons.sharding.hibernate.strategies.selection;

import java.util.Map;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.sharding.hibernate.ShardConfigurationRepositoryBasedFactoryBean;
import no.altavia.commons.sharding.hibernate.config.ConsistentHashConfigurationRepository;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.ConsistentHashWrapper;

public class ConsistentHashSelectionStrategyFactoryBean extends ShardConfigurationRepositoryBasedFactoryBean<ConsistentHashSelectionStrategy, ConsistentHashConfigurationRepository>  {

	@Override
	protected Object getObjectConfigured() throws Exception {
		// Checks that the repository is present before any call is made on it.
		ExceptionThrowers.iae.throwIfNull(getShardConfigurationRepository(), "ShardConfigurationRepository can not be null.");
		ConsistentHashSelectionStrategy consistentHashBasedSelectionStrategy = new ConsistentHashSelectionStrategy();
		
		getShardConfigurationRepository().getShardConfigurations();
		final ConsistentHashWrapper consistentHashWrapper = new ConsistentHashWrapper();
		final Map<Long, Long> shardIdAndCirclePoints = getShardConfigurationRepository().getCircleNodeIdAndCirclePoints();
		consistentHashWrapper.setCircleNodeIdAndCirclePoints(shardIdAndCirclePoints);
		final Long amountOfShards = getShardConfigurationRepository().getAmountOfShards();
		consistentHashWrapper.setNumberOfShards(amountOfShards);
		// Runs after the map is set, because initialize checks that map and fills the circle from
		// it.
		consistentHashWrapper.initialize();
		
		consistentHashBasedSelectionStrategy.setConsistentHashWrapper(consistentHashWrapper);
		return consistentHashBasedSelectionStrategy;
	}

}
