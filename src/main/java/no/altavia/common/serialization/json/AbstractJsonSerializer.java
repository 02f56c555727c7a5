package no.altavia.common.serialization.json;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.converters.ExtendedDateConverter;

import org.apache.commons.lang.Validate;

public abstract class AbstractJsonSerializer implements ObjectSerializer {

    /**
     * The underlying XStream objects used to serialize and deserialize objects
     */
    protected final XStream serializeXstream;

    protected final XStream deserializeXstream;

    /**
     * The class that this serializer supports
     */
    protected final Class<?> supportedClass;

    /**
     * Constructor to specify the class that this serializer supports
     * 
     * @param supportedClass must not be null
     */
    public AbstractJsonSerializer(Class<?> supportedClass) {
        Validate.notNull(supportedClass, "Must specify the supported class");
        this.supportedClass = supportedClass;

        serializeXstream = new XStream(new JettisonMappedXmlDriver());
        deserializeXstream = new XStream(new JettisonMappedXmlDriver());
        XStream.setupDefaultSecurity(deserializeXstream);
        deserializeXstream.allowTypeHierarchy(supportedClass);
        // the types held in its lists and maps: JDK basics (above) and this project's own classes
        deserializeXstream.allowTypesByWildcard(new String[] {"no.altavia.**"});

        registerConverter(new ExtendedDateConverter("yyyy-MM-dd HH:mm:ss.S"));
    }

    /**
     * Adds in an alias for the given classes, so that json object types can be matched to the
     * simple class name (e.g. String for java.lang.String) on both serialization and
     * deserialization
     * 
     * @param classes the classes to alias
     */
    protected void addSimpleClassNameAlias(Class<?>... classes) {
        // Alias each class by its simple name, e.g. String
        for (Class<?> clazz : classes) {
            deserializeXstream.alias(clazz.getSimpleName(), clazz);
            deserializeXstream.allowTypes(new Class[] {clazz});
            serializeXstream.alias(clazz.getSimpleName(), clazz);
        }
    }

    @Override
    public String serialize(Object object) {
        String json = serializeXstream.toXML(object);
        return json;
    }

    @Override
    public <T> T deserialize(String serializedObject) {
        @SuppressWarnings("unchecked")
        T deserialized = (T) deserializeXstream.fromXML(serializedObject);
        return deserialized;
    }

    @Override
    public boolean canSerialize(Class<?> type) {
        if (type == null) {
            return false;
        }
        return type.equals(getSupportedClass());
    }

    protected Class<?> getSupportedClass() {
        return supportedClass;
    }

    /**
     * Registers the given converter to the given serializer as well as the deserializer
     * 
     * @param converter to register
     */
    protected void registerConverter(Converter converter) {
        serializeXstream.registerConverter(converter);
        deserializeXstream.registerConverter(converter);
    }

}
