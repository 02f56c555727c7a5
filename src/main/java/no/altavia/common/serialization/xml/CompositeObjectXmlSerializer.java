/*
 * XML form of the composite serializer. Its per-class default serializers write fully qualified
 * class names, and it recovers the class name from the root tag of a serialized string.
 */
package no.altavia.common.serialization.xml;

import no.altavia.common.serialization.AbstractCompositeSerializer;

public class CompositeObjectXmlSerializer extends AbstractCompositeSerializer {

    public CompositeObjectXmlSerializer() {
        super(true);
    }

    public CompositeObjectXmlSerializer(boolean useDefaultSerializer) {
        super(useDefaultSerializer);
    }

    @Override
    protected GenericObjectXmlSerializer createDefaultSerializerForClass(Class<?> type) {
        return new GenericObjectXmlSerializer(type, false);
    }

    @Override
    protected String getClassNameFromSerializedString(String serializedObject) {
        // Takes everything up to the first '>'; with no '>' at all, indexOf gives -1 and the slice
        // is empty. When the slice is an XML declaration, the first tag after '?>' is used
        // instead, so '<?xml ...?><a.B>' yields 'a.B'.
        String firstLine = serializedObject.substring(0, serializedObject.indexOf(">") + 1);
        if (firstLine.startsWith("<?")) {
            int indexStopHeader = serializedObject.indexOf("?>") + 2;
            int indexStopStartTag = serializedObject.indexOf(">", indexStopHeader) + 1;
            firstLine = serializedObject.substring(indexStopHeader, indexStopStartTag);
        }
        String className = firstLine.replace("<", "").replace(">", "").replace("/", "");
        String trimmedClass = className.trim();
        return trimmedClass;
    }

}
