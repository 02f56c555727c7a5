/*
 * Date key to shard ID map, rebuilt by the register refresher and read by the date selection
 * strategy.
 */
package no.altavia.commons.sharding.search.strategies.selection.domain;

import java.util.concurrent.ConcurrentHashMap;

public class DateSelectionStrategyShardRegister extends ConcurrentHashMap<String, String> {

    private static final long serialVersionUID = -3052380605462728929L;

}
