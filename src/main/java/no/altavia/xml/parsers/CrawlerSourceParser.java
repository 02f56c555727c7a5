/*
 * Converts between XML and a SourceUrlList object graph with Castor, using the
 * SourceUrlList.cm.xml mapping loaded from the classpath. Both directions load a fresh Mapping on
 * every call, so instances hold no state and one parser can be shared. Every Castor failure is
 * rethrown as a ParserException with the original as its cause.
 */
package no.altavia.xml.parsers;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import no.altavia.domain.xml.raw.SourceUrlList;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class CrawlerSourceParser {

    public CrawlerSourceParser() {
    }

    public SourceUrlList parse(Reader r) throws ParserException {
        Mapping mapping = new Mapping();
        SourceUrlList download;
        try {
            // The leading slash makes the resource path absolute, so it resolves from the
            // classpath root rather than from this class's package.
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/SourceUrlList.cm.xml")));

            Unmarshaller um = new Unmarshaller(mapping);
            download = (SourceUrlList) um.unmarshal(r);
        } catch (MappingException me) {
            throw new ParserException("Mapping error.", me);
        } catch (MarshalException me) {
            throw new ParserException(
                    "Failed to unmarshall the specified document.", me);
        } catch (ValidationException ve) {
            throw new ParserException("Failed to validate input XML.", ve);
        }
        return download;
    }

    public void write(Writer w, SourceUrlList urlList) throws ParserException {
        try {
            Mapping mapping = new Mapping();
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/SourceUrlList.cm.xml")));
            Marshaller m = new Marshaller(w);
            m.setMapping(mapping);
            m.marshal(urlList);
            // The caller's writer is closed once marshalling succeeds, so it cannot be written to
            // afterwards; an IOException from closing is wrapped like the Castor errors.
            w.close();
        } catch (MappingException me) {
            // Here the cause's own message is reused, unlike parse, which supplies fixed messages.
            throw new ParserException(me.getMessage(), me);
        } catch (IOException ie) {
            throw new ParserException(ie.getMessage(), ie);
        } catch (MarshalException me) {
            throw new ParserException(me.getMessage(), me);
        } catch (ValidationException ve) {
            throw new ParserException(ve.getMessage(), ve);
        }
    }

}
