/*
 * Concurrent String to Long map type that, like any ConcurrentHashMap, rejects null keys and
 * values.
 */
package no.altavia.commons.sharding.search.strategies.selection.domain;

import java.util.concurrent.ConcurrentHashMap;

public class DateAndSizeSelectionStrategyShardSizeRegister extends ConcurrentHashMap<String, Long> {

    private static final long serialVersionUID = 3905047656126047736L;

}
