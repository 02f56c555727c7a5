package no.altavia.common.serialization.util;

import java.io.File;
import java.io.Serializable;

/**
 * A file together with its encoded (Base64) content, so it can travel inside a serialized
 * message.
 */
public class WrappedFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private File file;

    private String content;

    public WrappedFile(File file, String content) {
        this.file = file;
        this.content = content;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * The encoded content of the file.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
