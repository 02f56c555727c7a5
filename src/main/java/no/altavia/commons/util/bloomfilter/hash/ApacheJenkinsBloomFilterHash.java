/*
 * Hashes a string by running HBase's Jenkins hash over its bytes.
 */
package no.altavia.commons.util.bloomfilter.hash;

import no.altavia.commons.util.bloomfilter.BloomFilterHash;

import org.apache.hadoop.hbase.util.Hash;

public class ApacheJenkinsBloomFilterHash implements BloomFilterHash {

	private Hash jenkinsHash;
	
	public ApacheJenkinsBloomFilterHash() {
		jenkinsHash = Hash.getInstance(Hash.JENKINS_HASH);
	}

	@Override
	public int hashElement(String elementToHash) {
		// getBytes uses the JVM's default charset, so the resulting hash depends on it for
		// non-ASCII text.
		byte[] elementAsBytes = elementToHash.getBytes();
		int hashedLong = jenkinsHash.hash(elementAsBytes);
		return hashedLong;
	}
}
