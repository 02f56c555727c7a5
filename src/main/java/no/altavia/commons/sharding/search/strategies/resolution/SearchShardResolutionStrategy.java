package no.altavia.commons.sharding.search.strategies.resolution;

import java.util.Collection;
import java.util.List;

import no.altavia.immensus.configuration.domain.Shard;

/**
 * T is the criteria type that lookup routes on.
 */
public interface SearchShardResolutionStrategy<T> {
	
	/**
	 * Will return a collection of shards using the given criteria and optionally role. If the subclass of this strategy does not
	 * support resolution per role/node/same, an exception will be thrown.
	 *
	 * @param criteria The criteria to base the look up on
	 * @param roles optional role, if null or empty even shards which require certain roles will be included
	 * @return The shard IDs to route the search to
	 */
	Collection<String> lookup(T criteria, List<String> roles);
	
	/**
	 * Will return a shard to be used as a Coordination Node using the given roles. You can leave the roles null if you
	 * wish to use default coordination node.
	 * If the subclass of this strategy does not support resolution coordination node, an exception will be thrown.
	 *
	 * If you fail to pass in a role, you will not get any shards void of roles!
	 *
	 * @param roles roles to decide on coordination node, or null if you want auto-selection.
	 *
	 * @return The shard ID of the coordinator node
	 */
	String lookupCoordinatingShard(List<String> roles);

	/**
	 * Will be called when the strategy is "ready", most of the time after a new configuration
	 * is pushed and the application has updated the context/beans.
	 */
	void initialize();

    /**
     * These are the configuration domain Shard objects, not the sharding domain Shard used by the
     * registers.
     */
    List<no.altavia.immensus.configuration.domain.Shard> getTempDownShards();
}
