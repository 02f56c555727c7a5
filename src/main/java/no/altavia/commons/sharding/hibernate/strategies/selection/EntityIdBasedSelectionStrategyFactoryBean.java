/*
 * Builds an EntityIdBasedSelectionStrategy from the repository's entity-name mapping.
 */
package no.altavia.commons.sharding.hibernate.strategies.selection;

import no.altavia.commons.sharding.hibernate.ShardConfigurationRepositoryBasedFactoryBean;
import no.altavia.commons.sharding.hibernate.config.ShardConfigurationRepository;

public class EntityIdBasedSelectionStrategyFactoryBean extends ShardConfigurationRepositoryBasedFactoryBean<EntityIdBasedSelectionStrategy, ShardConfigurationRepository> {
	
	@Override
	public Object getObjectConfigured() throws Exception {
		// The map's values are the entities-per-shard divisors.
		EntityIdBasedSelectionStrategy strategy = new EntityIdBasedSelectionStrategy(getShardConfigurationRepository().getShardedEntityMapping());
		return strategy;
	}
}
