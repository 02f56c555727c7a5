/*
 * A plain string-to-string map type that adds nothing to HashMap.
 */
package no.altavia.commons.sharding.search.config;

import java.util.HashMap;

public class SearchShardConfiguration extends HashMap<String, String>
{
    private static final long serialVersionUID = -5444239418257908621L;

}
