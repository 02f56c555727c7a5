/*
 * Contract for building a new Shard for a given server slot, covering a date range and marked with
 * a shard type.
 */
package no.altavia.immensus.configuration.factory;

import java.util.Date;

import no.altavia.commons.core.collections.Range;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;

public interface ShardFactory {

    public Shard createNewShard(ServerSlot slot, Range<Date> range, ShardType type);

}
