/*
 * Hashes a string element to one int value.
 */
package no.altavia.commons.util.bloomfilter;

public interface BloomFilterHash {
	public int hashElement(String elementToHash);
}
