/*
 * Concurrent map from shard ID to its Shard, filled by the date resolution refresher from each
 * shard's getId().
 */
package no.altavia.commons.sharding.search.strategies.resolution.domain;

import java.util.concurrent.ConcurrentHashMap;

import no.altavia.commons.sharding.search.domain.Shard;

public class DateResolutionStrategyShardUrlRegister extends ConcurrentHashMap<String, Shard> {

	private static final long serialVersionUID = 785423223418375288L;

}
