/*
 * Converts WebForumConfig objects to and from XML with Castor and the WebForumConfig.cm.xml
 * classpath mapping. Parsing unmarshals first and then applies a semantic check: a request
 * distribution, when present, must pick exactly one method, HTTP proxy or SSH. getXml marshals a
 * config to a UTF-8 String that starts with an XML declaration. Each call loads its own Mapping,
 * so the parser keeps no state between calls.
 */
package no.altavia.xml.parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;

import no.altavia.domain.xml.config.WebForumConfig;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class WebForumConfigParser {

    public WebForumConfigParser() {
    }

    public WebForumConfig parse(Reader r) throws ParserException {
        Mapping mapping = new Mapping();
        WebForumConfig wfc = null;
        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/WebForumConfig.cm.xml")));

            Unmarshaller um = new Unmarshaller(mapping);
            wfc = (WebForumConfig) um.unmarshal(r);
        } catch (MappingException me) {
            throw new ParserException("Failed to parse mapping document.", me);
        } catch (MarshalException me) {
            throw new ParserException("Failed to unmarshal XML document.", me);
        } catch (ValidationException ve) {
            throw new ParserException(
                    "Validation of input document failed.", ve);
        }
        // The check runs only after unmarshalling succeeds, so it sees a fully built object; a
        // config that fails it is rejected with ParserException, just like malformed XML.
        checkRequestDistribution(wfc);
        return wfc;
    }

    private void checkRequestDistribution(WebForumConfig wfc)
            throws ParserException {
        // A config with no RequestDistribution passes unchanged; the rule applies only once one is
        // given.
        if (wfc.getRequestDistribution() != null) {
            // Comparing the two null tests acts as an exclusive-or. With a proxy set and SSH null,
            // the test is false == true, so the config passes; when both are null or both are set,
            // the two sides are equal and the method throws.
            if ((wfc.getRequestDistribution().getHttpProxyDistribution() == null)
                    == (wfc.getRequestDistribution().getSshDistribution() == null)) {
                throw new ParserException(
                        "WebForumConfig must specify one and only one "
                                + "RequestDistribution method.");
            }
        }
    }

    public String getXml(WebForumConfig webforumconfig) throws ParserException {

        Mapping mapping = new Mapping();
        try {
            mapping.loadMapping(new InputSource(this.getClass()
                    .getResourceAsStream(
                            "/no/altavia/xml/parsers/mapping/WebForumConfig.cm.xml")));

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The writer encodes as UTF-8, and setEncoding declares the same charset in the prolog
            // that setMarshalAsDocument turns on.
            OutputStreamWriter osw = new OutputStreamWriter(bos, "UTF8");
            Marshaller m = new Marshaller(osw);
            m.setEncoding("UTF-8");
            m.setMapping(mapping);
            m.setMarshalAsDocument(true);
            m.marshal(webforumconfig);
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
