package no.altavia.commons.core.retry;

/**
 * Marker interface for our wee Retry/Apply pattern.
 * 
 */
public interface R {

}
