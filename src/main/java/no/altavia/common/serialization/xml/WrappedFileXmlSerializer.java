/*
 * XML serializer bound to WrappedFile, with all behavior taken from the abstract base.
 */
package no.altavia.common.serialization.xml;

import no.altavia.common.serialization.util.WrappedFile;

public class WrappedFileXmlSerializer extends AbstractXmlSerializer {

    public WrappedFileXmlSerializer() {
        super(WrappedFile.class);
    }
}
