package no.altavia.immensus.configuration.domain;

/**
 * The status of the ServerSlot-occupation.
 * 
 * 
 */
public enum ServerSlotStatus {

    /**
     * Stored by name in serverslot.status; new slots start as AVAILABLE.
     */
    AVAILABLE,

    OCCUPIED,

    /**
     * Disabled is when someone has given a disable command manually.
     */
    DISABLED

}
