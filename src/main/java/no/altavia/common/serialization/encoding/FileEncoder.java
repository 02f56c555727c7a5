package no.altavia.common.serialization.encoding;

import java.io.File;
import java.io.InputStream;

/**
 * This is an interface used to encode and decode File objects or String objects into encoded
 * Strings. The idea is that the interface doesn't care about which type of encoding is being
 * used.
 * <p/>
 * For sample implementation see {@link Base64FileEncoder}
 * 
 * 
 */
public interface FileEncoder {
    public String encode(File f);

    public String encode(InputStream fileStream);

    public String encode(byte[] fileBytes);

    public String encode(String s);

    public byte[] decode(String encoded);

    public byte[] decode(byte[] bytes);
}
