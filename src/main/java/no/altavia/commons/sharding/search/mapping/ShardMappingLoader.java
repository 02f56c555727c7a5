/*
 * Supplies the current shard mappings, leaving the source and any caching to implementations.
 */
package no.altavia.commons.sharding.search.mapping;

import no.altavia.commons.sharding.search.domain.ShardMappings;

public interface ShardMappingLoader {
    ShardMappings getShardMappings();
}
