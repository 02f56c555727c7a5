package no.altavia.commons.lang;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class StringUtils {

    /**
     * Replaces all instances of the unicode character 00A0 (non-breaking space)
     * with the regular space character 0020.
     */
    public static String replaceAllNonBreakingSpacesWithSpace(String input) {
        // The pattern is one literal character with no regex meaning; null input throws
        // NullPointerException.
        String output = input.replaceAll("\u00A0", " ");
        return output;
    }

    /**
     * The Unicode replacement character, which the decoder substitutes for malformed byte
     * sequences.
     */
    private static final int UTF8_INVALID_ENDCODE = 0xFFFD; // 65533    
    
    /**
     * Returns a truncated copy of the source string, in which the truncated copy is 
     * guaranteed to be no greater than the given length while guaranteed to fully comprise
     * valid UTF8 byte sequences (e.g., no cut-off UTF8 multi-byte sequences). The source 
     * string may instead have bytes chopped off from the end.
     */
    public static String truncateUtf8(String src, int length) throws IllegalArgumentException
    {
        byte[] bytes;
        try {
            // Every Java platform supports UTF-8, so this catch is not expected to run.
            bytes = src.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unable to get UTF8 byte array from source string.", e);
        }
        // length counts bytes, not characters: "héllo" is 6 bytes, so length 3 keeps "h" plus half
        // of "é", and the result is "h". A negative length makes allocate throw
        // IllegalArgumentException.
        int truncatedLength = Math.min(length, bytes.length);
        ByteBuffer bb = ByteBuffer.allocate(truncatedLength);
        bb.put(bytes, 0, truncatedLength);
        String truncated;
        try {
            // The backing array is exactly truncatedLength bytes, so no trailing zeros are
            // decoded.
            truncated = new String(bb.array(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unable to construct truncated string from truncated UTF8 byte array.", e);
        }
        // because conversion of byte array to string by default sets UTF8_INVALID_ENDCODE 
        // when encountering a byte sequence that it doesn't know how to handle,
        // this needs to be chopped off as well... (see ByteBuffer and String docs)
        if (truncated.length() > 0 && (truncated.codePointAt(truncated.length()-1)) == UTF8_INVALID_ENDCODE) {
            truncated = truncated.substring(0, truncated.length()-1);
        }        
        return truncated;
    }
    
}
