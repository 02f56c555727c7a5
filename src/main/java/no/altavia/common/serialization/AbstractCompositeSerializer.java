package no.altavia.common.serialization;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An ObjectSerializer which delegates the 'real' serialization work to an appropriate child
 * serializer registered for the given target type.
 * 
 * 
 */
public abstract class AbstractCompositeSerializer implements ObjectSerializer {
    /**
     * Default logger
     */
    private static Log log = LogFactory.getLog(AbstractCompositeSerializer.class);

    /**
     * Holder for the ObjectSerializers that can serialize objects of the given type.
     */
    private final Map<Class<?>, ObjectSerializer> serializers = new HashMap<Class<?>, ObjectSerializer>();

    /**
     * If true, this will use the default serializer if no explicitly registered serializer can be
     * found for the given type.
     */
    protected boolean useDefaultSerializer = false;

    public AbstractCompositeSerializer() {
        this(true);
    }

    public AbstractCompositeSerializer(boolean useDefaultSerializer) {
        this.useDefaultSerializer = useDefaultSerializer;
    }

    /**
     * Simply delegates to a child serializer that supports the type of the given object
     * 
     * @see no.altavia.common.serialization.ObjectSerializer#serialize(java.lang.Object)
     */
    @Override
    public String serialize(Object object) {
        Validate.notNull(object, "Cannot serialize null object");
        Class<?> objectType = object.getClass();
        if (!canSerialize(objectType)) {
            throw new SerializationException(String.format(
                    "No serializer found for object of class [%s]", objectType));
        }
        ObjectSerializer serializer = getSerializerFor(objectType);
        return serializer.serialize(object);
    }

    /**
     * Method for deserializing the given serialized object into its original type
     * 
     * @see no.altavia.common.serialization.ObjectSerializer#deserialize(java.lang.String)
     */
    @Override
    public <T> T deserialize(String serializedObject) {
        Validate.notEmpty(serializedObject, "Serialized object cannot be empty");
        Class<?> serializedObjectClass = getSerializedObjectClass(serializedObject);
        ObjectSerializer serializer = getSerializerFor(serializedObjectClass);
        if (serializer == null) {
            throw new SerializationException(String.format(
                    "Could not find serializer for type [%s]", serializedObjectClass.getName()));
        }
        // Depending on the serializer, this cast may cause an error
        @SuppressWarnings("unchecked")
        Object deserializedObject = serializer.deserialize(serializedObject);
        return (T) deserializedObject;
    }

    /**
     * Overridden method to check if the given Object of the given class is serializable by a
     * registered child serializer
     * 
     * @see no.altavia.common.serialization.ObjectSerializer#canSerialize(java.lang.Class)
     */
    @Override
    public boolean canSerialize(Class<?> type) {
        if (type == null || !(serializers.keySet().contains(type) || this.useDefaultSerializer)) {
            return false;
        }
        return true;
    }

    /**
     * Registers a child serializer that is to be used to serialize an object of the given type
     * 
     * @param type of class that is supported by the domainObjectSerializer
     * @param domainObjectSerializer the serializer responsible for processing objects of the given
     *            type
     */
    public <T> void registerSerializer(Class<T> type, ObjectSerializer domainObjectSerializer) {
        Validate.notNull(type, "Cannot register serializer for null type");
        Validate.notNull(domainObjectSerializer, "Cannot register a serializer that is null");
        Validate.isTrue(domainObjectSerializer.canSerialize(type), String.format(
                "Serializer of type [%s] cannot serialize type [%s] as it is registered to do",
                domainObjectSerializer.getClass(), type));
        log.debug(String.format("Registering serializer for type [%s] => [%s]", type.getName(),
                domainObjectSerializer.getClass().getName()));
        serializers.put(type, domainObjectSerializer);
    }

    private ObjectSerializer getSerializerFor(Class<?> type) {
        ObjectSerializer serializer = serializers.get(type);
        if (serializer == null & useDefaultSerializer) {
            serializer = createDefaultSerializerForClass(type);
            serializers.put(type, serializer);
        }
        return serializer;
    }

    private Class<?> getSerializedObjectClass(String serializedObject) {
        String className = getClassNameFromSerializedString(serializedObject);
        Class<?> serializedObjectClass = getClassFromClassName(className);
        return serializedObjectClass;
    }

    /**
     * Attempts to find a class with the given name.
     * 
     * @param className of class to find
     * @return the class
     * @throws SerializationException if no class can be found with the class name
     */
    protected Class<?> getClassFromClassName(String className) {
        try {
            Class<?> serializedObjectClass = Class.forName(className);
            return serializedObjectClass;
        } catch (ClassNotFoundException e) {
            throw new SerializationException(String.format("[%s] is not a known class", className),
                    e);
        }
    }

    protected abstract String getClassNameFromSerializedString(String serializedObject);

    protected abstract ObjectSerializer createDefaultSerializerForClass(Class<?> type);
}
