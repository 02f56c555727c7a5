/*
 * Unmarshals a URL list document into a UrlList through Castor, using the UrlList.cm.xml mapping
 * from the classpath and loading that mapping afresh for each call. Each kind of Castor failure is
 * rethrown as a ParserException with its own message and the original cause.
 */
package no.altavia.xml.parsers;

import java.io.Reader;

import no.altavia.domain.xml.raw.UrlList;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class UrlListParser {

    public UrlListParser() {
    }

    public UrlList parse(Reader r) throws ParserException {

        Mapping mapping = new Mapping();

        UrlList download = null;
        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/UrlList.cm.xml")));

            Unmarshaller um = new Unmarshaller(mapping);

            // The cast assumes the mapping's root class is UrlList; any other root type would fail
            // with ClassCastException rather than ParserException.
            download = (UrlList) um.unmarshal(r);
        } catch (MappingException me) {
            throw new ParserException("There is an error in the mapping document.", me);
        } catch (MarshalException me) {
            throw new ParserException("Failed to unmarshal the document.", me);
        } catch (ValidationException ve) {
            throw new ParserException("Failed to validate the input document.", ve);
        }

        return download;
    }

}
