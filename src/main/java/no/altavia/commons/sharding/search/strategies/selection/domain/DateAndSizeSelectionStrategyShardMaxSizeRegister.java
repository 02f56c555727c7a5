/*
 * Concurrent String to Long map type; as a ConcurrentHashMap it rejects null keys and null values.
 */
package no.altavia.commons.sharding.search.strategies.selection.domain;

import java.util.concurrent.ConcurrentHashMap;

public class DateAndSizeSelectionStrategyShardMaxSizeRegister extends ConcurrentHashMap<String, Long> {

    private static final long serialVersionUID = -2173984295341930832L;

}
