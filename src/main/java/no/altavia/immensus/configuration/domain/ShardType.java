package no.altavia.immensus.configuration.domain;

/**
 * The type of the shard.
 * 
 * 
 */
public enum ShardType {

    /**
     * Stored by name in serverslot.type; a new ServerSlot defaults to MASTER.
     */
    SLAVE,

    MASTER,

    COORDINATION

}
