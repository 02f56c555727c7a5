/*
 * Concurrent map from a string key to a list of strings, rebuilt by the date resolution refresher.
 */
package no.altavia.commons.sharding.search.strategies.resolution.domain;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DateResolutionStrategyShardRegister extends ConcurrentHashMap<String, List<String>> {

	private static final long serialVersionUID = -9016432327788292328L;

}
