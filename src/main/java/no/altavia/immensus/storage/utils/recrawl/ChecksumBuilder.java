/*
 * Contract for turning a pattern identifier and a list of values into a checksum string.
 */
package no.altavia.immensus.storage.utils.recrawl;

public interface ChecksumBuilder<T> {
	String build(T patternIdentifier,Object ... varargs);
}
