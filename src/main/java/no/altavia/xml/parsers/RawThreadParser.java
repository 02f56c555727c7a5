/*
 * Converts RawThread objects to and from XML with Castor, driven by the RawThread.cm.xml mapping
 * on the classpath. Parsing accepts a String, wrapped in a StringReader, or any Reader.
 * Serialising goes through an in-memory UTF-8 byte buffer and returns the result as a String. The
 * mapping is reloaded on every call and no fields are kept, so calls need no ordering.
 */
package no.altavia.xml.parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;

import no.altavia.domain.xml.raw.RawThread;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class RawThreadParser {

    public RawThreadParser() {

    }

    /**
     * Delegates to the Reader overload, so both entry points share the same mapping and error
     * handling.
     */
    public RawThread parse(String xml) throws ParserException {
        return this.parse(new StringReader(xml));
    }

    public RawThread parse(Reader r) throws ParserException {

        Mapping mapping = new Mapping();
        RawThread t;

        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/RawThread.cm.xml")));

            Unmarshaller um = new Unmarshaller(mapping);

            t = (RawThread) um.unmarshal(r);
        } catch (MappingException me) {
            throw new ParserException("Mapping error.", me);
        } catch (MarshalException me) {
            throw new ParserException(
                    "Failed to unmarshall the specified document.", me);
        } catch (ValidationException ve) {
            throw new ParserException("Failed to validate input XML.", ve);
        }

        return t;

    }

    public String getXml(RawThread thread) throws ParserException {
        Mapping mapping = new Mapping();
        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/RawThread.cm.xml")));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Bytes are encoded as UTF-8, and the marshaller is given the same encoding so the XML
            // declaration names the charset actually written.
            OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF8");
            Marshaller m = new Marshaller(osw);
            m.setEncoding("UTF-8");
            m.setMapping(mapping);
            // Marshalling as a document makes Castor emit the XML declaration before the root
            // element.
            m.setMarshalAsDocument(true);
            m.marshal(thread);
            // Decoding with the charset used for encoding turns the buffered bytes back into the
            // marshalled text.
            String output = new String(bos.toByteArray(), "UTF8");
            return output;
        } catch (IOException ioe) {
            throw new ParserException("Failed to load mapping.", ioe);
        } catch (MappingException me) {
            throw new ParserException("Mapping error.", me);
        } catch (MarshalException me) {
            throw new ParserException(
                    "Failed to marshall the specified document.", me);
        } catch (ValidationException ve) {
            throw new ParserException("Failed to validate object.", ve);
        }
    }

}
