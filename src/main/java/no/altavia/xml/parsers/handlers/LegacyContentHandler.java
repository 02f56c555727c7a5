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
        // 9 is the length of "<content>"; a missing tag yields 8
        int contentEndPos = xml.indexOf("<content>") + 9;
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
