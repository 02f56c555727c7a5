/*
 * Castor field handler that strips a message element's opening and closing tags from the value
 * being set, keeping its inner text; values read back are passed through toString.
 */
package no.altavia.xml.parsers.handlers;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

public class RawThreadMessageHandler extends GeneralizedFieldHandler {

    public RawThreadMessageHandler() {
    }

    @Override
    public Object convertUponGet(Object value) {
        return value == null ? null : value.toString();
    }

    @Override
    public Object convertUponSet(Object value) {
        if (value == null) {
            return null;
        }
        String xml = value.toString().trim();
        // Text without a message tag is returned as-is, already trimmed.
        if (xml.indexOf("<message") == -1) {
            return xml;
        }
        // position just past the '>' that closes the opening tag; a missing '>' yields 0
        int messageEndPos = 1 + xml.indexOf('>', xml.indexOf("<message"));

        // For example, "<message>x</message>" gives 9 and yields "x".
        if (messageEndPos > 8) {
            xml = xml.substring(messageEndPos);
            xml = xml.replaceFirst("</message>", "");
            xml = xml.trim();
        } else {
            xml = "";
        }
        return xml;
    }

    @Override
    public Class getFieldType() {
        return String.class;
    }

}
