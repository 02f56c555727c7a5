/*
 * Reads a whole file into memory, encodes its bytes with the injected FileEncoder, and pairs the
 * file with the encoded text in a WrappedFile. A missing file and a read failure each become a
 * SerializationException that carries the absolute path.
 */
package no.altavia.common.serialization.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import no.altavia.common.serialization.SerializationException;
import no.altavia.common.serialization.encoding.FileEncoder;
import no.altavia.commons.lang.Validators;

import org.apache.commons.io.IOUtils;

public class FileWrapper {

    private final FileEncoder encoder;

    public FileWrapper(FileEncoder encoder) {
        this.encoder = encoder;
    }

    public WrappedFile wrap(File file) {
        Validators.ia.notNull(file, File.class);
        byte[] fileBytes;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The whole file is loaded at once, so memory use grows with the file size.
            fileBytes = IOUtils.toByteArray(inputStream);
        } catch (FileNotFoundException e) {
            throw new SerializationException(String.format("Unable to find file [%s]", file.getAbsolutePath()), e);
        } catch (IOException e) {
            throw new SerializationException(String.format("Unable to read file [%s]", file.getAbsolutePath()), e);
        } finally {
            // Runs on success and on failure, and also when the stream was never opened, since
            // closeQuietly ignores null; the handle is released before any exception leaves.
            IOUtils.closeQuietly(inputStream);
        }
        String encodedFile = encoder.encode(fileBytes);

        WrappedFile wrappedFile = new WrappedFile(file, encodedFile);
        return wrappedFile;
    }

}
