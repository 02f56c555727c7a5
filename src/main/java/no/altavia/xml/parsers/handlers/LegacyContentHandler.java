/*
 * Castor field handler that, when unmarshalling, reduces a content element's raw XML to its inner
 * text, and when marshalling returns the stored value through toString.
 */
package no.altavia.xml.parsers.handlers;

import org.exolab.castor.mapping.GeneralizedFieldHandler;

public class LegacyContentHandler extends GeneralizedFieldHandler {

    public LegacyContentHandler() {
    }

    @Override
    public Object convertUponGet(Object value) {
        return (value == null) ? null : value.toString();
    }

    @Override
    public Object convertUponSet(Object value) {
        if (value == null) {
            return null;
        }
        String xml = value.toString();
        // position just past the '>' that closes the opening tag; a missing tag or '>' yields 0
        int contentStartPos = xml.indexOf("<content");
        int contentEndPos = contentStartPos == -1 ? 0 : 1 + xml.indexOf('>', contentStartPos);
        // An opening tag that has its closing '>' always ends at 9 or later. For example,
        // "<content>hi</content>" gives 9 and yields "hi". Only the first closing tag is removed.
        if (contentEndPos > 8) {
            xml = xml.substring(contentEndPos);
            xml = xml.replaceFirst("</content>", "");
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
