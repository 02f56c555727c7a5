/*
 * Builds an IdBasedResolutionStrategy from the repository's entity-name mapping.
 */
package no.altavia.commons.sharding.hibernate.strategies.resolution;

import no.altavia.commons.sharding.hibernate.ShardConfigurationRepositoryBasedFactoryBean;
import no.altavia.commons.sharding.hibernate.config.ShardConfigurationRepository;

public class IdBasedResolutionStrategyFactoryBean extends ShardConfigurationRepositoryBasedFactoryBean<IdBasedResolutionStrategy, ShardConfigurationRepository> {
	
	@Override
	public Object getObjectConfigured() throws Exception {
		// The map is passed as is, and its values are the entities-per-shard counts used as
		// divisors.
		IdBasedResolutionStrategy strategy = new IdBasedResolutionStrategy(getShardConfigurationRepository().getShardedEntityMapping());
		return strategy;
	}
}
