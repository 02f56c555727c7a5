/*
 * Availability of a host as one of three states, including UNKNOWN.
 */
package no.altavia.immensus.storage.queue.api;

public enum HostStatus {

	UNKNOWN, AVAILABLE, NOT_AVAILABLE
}
