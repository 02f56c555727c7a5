package no.altavia.xml.parsers;

import java.io.Reader;
import java.io.StringReader;

import no.altavia.domain.xml.raw.LegacyThread;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Lenient parser for legacy thread XML content.
 * 
 * <b>Warning:</b> Note that this class disables validation, and extra
 * elements and attributes are silently ignored. This means that the Castor
 * XML mapping should be written to fit the XML you are about to parse.
 * 
 * <b>Notice:</b> Errors are only logged; on failure an empty
 * {@link no.altavia.domain.xml.raw.LegacyThread} is returned.
 */
public class LegacyThreadParser {

    private Log l = LogFactory.getLog(this.getClass());

    public LegacyThreadParser() {
    }

    public LegacyThread parse(Reader r) throws ParserException {
        LegacyThread thread = new LegacyThread();
        Mapping mapping = new Mapping();
        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/LegacyThread.cm.xml")));

            Unmarshaller um = new Unmarshaller(mapping);
            um.setValidation(false);
            um.setIgnoreExtraElements(true);
            um.setIgnoreExtraAttributes(true);

            thread = (LegacyThread) um.unmarshal(r);
        } catch (MappingException me) {
            l.error("Unable read mapping document.", me);
        } catch (MarshalException me) {
            l.error("An error occured while unmarshalling document.", me);
        } catch (ValidationException ve) {
            l.error("Failed to validate document.", ve);
        }
        return thread;
    }

    public LegacyThread parse(String xml) throws ParserException {
        return parse(new StringReader(xml));
    }

}
