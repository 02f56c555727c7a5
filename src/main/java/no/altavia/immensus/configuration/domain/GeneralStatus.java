package no.altavia.immensus.configuration.domain;

/**
 * For the 'health' and 'status' super-type.
 * 
 * 
 */
public enum GeneralStatus {

    /**
     * disableShardById sets DISABLED; the shard collections filter on these values.
     */
    DISABLED,

    ENABLED,

    DOWN

}
