/*
 * Gives the composite serializer its JSON behaviour. An unregistered type gets a
 * GenericObjectJsonSerializer built on first use, and deserialization takes the class name from
 * the first quoted token of the text. The no-argument constructor turns that default fallback on.
 */
package no.altavia.common.serialization.json;

import no.altavia.common.serialization.AbstractCompositeSerializer;
import no.altavia.common.serialization.ObjectSerializer;

/**
 * A version of the CompositeObjectSerializer which serializes objects into their JSON
 * representation (using XStream under the covers)
 * 
 * @see AbstractCompositeSerializer
 */
public class CompositeObjectJsonSerializer extends AbstractCompositeSerializer {

    public CompositeObjectJsonSerializer() {
        super();
    }

    public CompositeObjectJsonSerializer(boolean useDefaultSerializer) {
        super(useDefaultSerializer);
    }

    /*
     * (non-Javadoc)
     * 
     * @see no.altavia.common.serialization.AbstractCompositeSerializer#createDefaultSerializerForClass(java.lang.Class)
     */
    @Override
    protected ObjectSerializer createDefaultSerializerForClass(Class<?> type) {
        // Passing false adds no simple-name alias, so the type's JSON key is whatever XStream
        // writes without an alias.
        return new GenericObjectJsonSerializer(type, false);
    }

    /*
     * 
     * (non-Javadoc)
     * 
     * @see
     * no.altavia.common.serialization.AbstractCompositeSerializer#getClassNameFromSerializedString
     * (java.lang.String)
     */
    @Override
    protected String getClassNameFromSerializedString(String serializedObject) {
        // For {"a.b.Foo":{...}} the first quote is at index 0, the next quote ends the name, and
        // a.b.Foo is returned. Text with fewer than two quotes throws
        // StringIndexOutOfBoundsException.
        int beginIndex = serializedObject.indexOf("\"");
        String partialCopy = serializedObject.substring(beginIndex + 1);
        int endIndex = partialCopy.indexOf("\"");
        String className = partialCopy.substring(0, endIndex).replaceAll("\"", "");
        return className;
    }
}
