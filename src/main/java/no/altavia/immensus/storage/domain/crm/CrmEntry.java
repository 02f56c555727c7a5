package no.altavia.immensus.storage.domain.crm;

/**
 * Marker interface for crm entries.
 */
public interface CrmEntry {

}
