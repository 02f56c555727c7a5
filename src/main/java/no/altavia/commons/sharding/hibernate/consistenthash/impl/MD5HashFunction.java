package no.altavia.commons.sharding.hibernate.consistenthash.impl;

import no.altavia.commons.sharding.hibernate.consistenthash.HashFunction;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hashes a key to the first four bytes of its MD5 digest (UTF-8), read as an unsigned big-endian
 * number. Every hash lies in 0..2^32-1, the range the configured circle points are taken from.
 */
public class MD5HashFunction implements HashFunction {

	@Override
	public Long hash(String object) {
		byte[] digest = DigestUtils.md5(object);
		return ((long) (digest[0] & 0xFF) << 24)
				| ((digest[1] & 0xFF) << 16)
				| ((digest[2] & 0xFF) << 8)
				| (digest[3] & 0xFF);
	}

}
