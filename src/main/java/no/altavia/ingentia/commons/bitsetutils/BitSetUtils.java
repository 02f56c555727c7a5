package no.altavia.ingentia.commons.bitsetutils;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.BitSet;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import org.apache.commons.codec.binary.Base64;

/**
 * Converts bit sets to and from the byte form they are stored and sent in (BitSet.toByteArray,
 * little-endian, trailing zero bytes dropped).
 */
public class BitSetUtils {

	private BitSetUtils() {
	}

	/**
	 * The bytes of the bit set as Base64 text; an empty bit set gives an empty string.
	 */
	public static String convertToBase64String(BitSet bitSet) {
		return Base64.encodeBase64String(bitSet.toByteArray());
	}

	public static BitSet fromByteArray(byte[] bytes) {
		return BitSet.valueOf(bytes);
	}

	/**
	 * An empty bit set is stored as one zero byte, since a blob of length 0 cannot be read back
	 * from position 1 (as JDBC drivers do when writing it).
	 */
	public static Blob bitsetToBlob(BitSet bitSet) throws SerialException, SQLException {
		byte[] bytes = bitSet.toByteArray();
		return new SerialBlob(bytes.length == 0 ? new byte[1] : bytes);
	}
}
