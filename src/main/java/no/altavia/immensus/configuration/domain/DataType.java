package no.altavia.immensus.configuration.domain;

/**
 * The data-type of the shard-database.
 * 
 */
public enum DataType {

    /**
     * Used with ShardType to pick the latest shard and to filter shard queries.
     */
    NORMAL,

    SECRM,

    MEDIA

}
