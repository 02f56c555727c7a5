/*
 * Serializer for any one class, optionally writing and reading it under its simple class name.
 */
package no.altavia.common.serialization.xml;

public class GenericObjectXmlSerializer extends AbstractXmlSerializer {

    public GenericObjectXmlSerializer(Class<?> supportedClass, boolean useSimpleAlias) {
        super(supportedClass);
        if (useSimpleAlias) {
            addSimpleClassNameAlias(supportedClass);
        }
    }
}
