/*
 * Shard ID to URL map that the refresher rebuilds and URL lookups read.
 */
package no.altavia.commons.sharding.search.strategies.selection.domain;

import java.util.concurrent.ConcurrentHashMap;

public class DateSelectionStrategyShardUrlRegister extends ConcurrentHashMap<String, String> {

    private static final long serialVersionUID = 785423223418375288L;

}
