/*
 * Concurrent String to String map type; ConcurrentHashMap rejects null keys and values.
 */
package no.altavia.commons.sharding.search.strategies.selection.domain;

import java.util.concurrent.ConcurrentHashMap;

public class DateAndSizeSelectionStrategyShardUrlRegister extends ConcurrentHashMap<String, String> {

    private static final long serialVersionUID = -6331642087626026981L;

}
