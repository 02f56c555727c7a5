/*
 * Declares no methods; IdleConnectionManager is the implementation in this document.
 */
package no.altavia.commons.net.http.httpclient4.internal;

public interface ConnectionMonitor {
}
