/*
 * Concurrent map from a String key to a list of String values; null keys and values are rejected.
 */
package no.altavia.commons.sharding.search.strategies.selection.domain;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DateAndSizeSelectionStrategyShardRegister extends ConcurrentHashMap<String, List<String>> {

    private static final long serialVersionUID = 5742105471317347898L;

}
