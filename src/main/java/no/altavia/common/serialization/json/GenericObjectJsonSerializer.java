package no.altavia.common.serialization.json;

/**
 * A generic JSON serialization tool that can be used for a specific class. <br>
 * If using this serializer to serialize an object that contains objects of other types (e.g.
 * java.util.List<String>) then the objects contained in the field should use the simple name alias
 * (e.g. String).
 * 
 * @see AbstractJsonSerializer
 */
public class GenericObjectJsonSerializer extends AbstractJsonSerializer {
    public GenericObjectJsonSerializer(Class<?> supportedClass, boolean useSimpleAlias) {
        super(supportedClass);
        if (useSimpleAlias) {
            addSimpleClassNameAlias(supportedClass);
        }
    }
}
