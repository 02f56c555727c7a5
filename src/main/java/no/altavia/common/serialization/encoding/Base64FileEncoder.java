/*
 * Encodes bytes as Base64 text and decodes such text back to raw bytes. Each encode overload ends
 * up in encode(byte[]): a File is opened as a stream, a stream is read fully into a byte array,
 * and a String is turned into bytes. Both decode overloads end up in decode(byte[]). Lookup, read,
 * encode and decode failures are wrapped in EncodingException, and each call builds its own Base64
 * codec, so calls share no state.
 */
package no.altavia.common.serialization.encoding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import no.altavia.commons.lang.Validators;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;

/**
 * A class used to encode and decode File objects or String objects into Base64 strings or byte
 * arrays
 * 
 */
public class Base64FileEncoder implements FileEncoder {

    /*
     * (non-Javadoc)
     * 
     * @see no.altavia.common.serialization.encoding.FileEncoder#encode(java.io.File)
     */
    @Override
    public String encode(File f) {
        Validators.ia.notNull(f, File.class);
        InputStream fileStream = null;
        try {
            fileStream = new FileInputStream(f);
            // The stream is opened here, so the finally block closes it even when encoding throws;
            // encode(InputStream) itself never closes what it is given.
            return this.encode(fileStream);
        } catch (FileNotFoundException e) {
            throw new EncodingException(String.format("Unable to find file [%s]",
                    f.getAbsolutePath()), e);
        } finally {
            IOUtils.closeQuietly(fileStream);
        }
    }

    @Override
    public String encode(String s) {
        Validators.ia.notNull(s, String.class);
        // getBytes uses the platform default charset, and decode hands back those bytes, not the
        // original String.
        return this.encode(s.getBytes());
    }

    @Override
    public String encode(InputStream fileStream) {
        byte[] fileBytes;
        Validators.ia.notNull(fileStream, InputStream.class);
        try {
            // The whole stream is read into memory and left open, so the caller that opened it
            // must close it.
            fileBytes = IOUtils.toByteArray(fileStream);
        } catch (IOException e) {
            throw new EncodingException("Unable to read the file", e);
        }
        return this.encode(fileBytes);
    }

    @Override
    public String encode(byte[] fileBytes) {
        BinaryEncoder encoder = new Base64();
        byte[] encodedFileBytes;
        try {
            encodedFileBytes = encoder.encode(fileBytes);
        } catch (EncoderException e) {
            throw new EncodingException("Unable to encode file", e);
        }
        // Every 3 input bytes become 4 output characters, and a trailing 1 or 2 bytes are padded
        // out to 4, so 4 bytes give 8 characters.
        String encodedFile = new String(encodedFileBytes);
        return encodedFile;
    }

    @Override
    public byte[] decode(String encoded) {
        byte[] bytes = encoded.getBytes();
        return decode(bytes);
    }

    @Override
    public byte[] decode(byte[] bytes) {
        BinaryDecoder decoder = new Base64();
        try {
            byte[] decoded = decoder.decode(bytes);
            return decoded;
        } catch (DecoderException e) {
            throw new EncodingException("Unable to decode String", e);
        }
    }
}
