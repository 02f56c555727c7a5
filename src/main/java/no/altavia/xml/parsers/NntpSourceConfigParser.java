/*
 * Reads an NNTP source configuration document into an NntpSourceConfig using Castor and the
 * NntpSourceConfig.cm.xml classpath mapping, which is reloaded on each call. Mapping,
 * unmarshalling and validation failures each become a ParserException with a distinct message and
 * the original as its cause.
 */
package no.altavia.xml.parsers;

import java.io.Reader;

import no.altavia.domain.xml.config.NntpSourceConfig;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class NntpSourceConfigParser {

    public NntpSourceConfigParser() {
    }

    public NntpSourceConfig parse(Reader r) throws ParserException {
        Mapping mapping = new Mapping();
        // Starts as null only to satisfy definite assignment: every path that skips the assignment
        // throws, so a normal return always carries the unmarshaller's result.
        NntpSourceConfig nsc = null;
        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/NntpSourceConfig.cm.xml")));

            Unmarshaller um = new Unmarshaller(mapping);
            nsc = (NntpSourceConfig) um.unmarshal(r);
        } catch (MappingException me) {
            throw new ParserException("Failed to parse mapping document.", me);
        } catch (MarshalException me) {
            throw new ParserException("Failed to unmarshal XML document.", me);
        } catch (ValidationException ve) {
            throw new ParserException(
                    "Validation of input document failed.", ve);
        }
        return nsc;
    }

}
