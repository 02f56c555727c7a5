package no.altavia.common.conversion.json;

import com.google.common.collect.Maps;

import java.util.Map;

import no.altavia.common.serialization.json.GenericObjectJsonSerializer;

/**
 * A generic converter for converting any type to and from JSON, based on type-specific converters
 * 
 * 
 */
public class GenericObjectToJsonConverter implements ObjectToJsonConverter {

    /**
     * The underlying serializer used to translate between domain object (as a map/list) and JSON
     */
    private GenericObjectJsonSerializer serializer = new GenericObjectJsonSerializer(Map.class,
            true);

    /**
     * The type-specific converters
     */
    Map<Class<?>, ObjectValueConverter<?>> converters = Maps.newHashMap();

    /**
     * Converts the given domain object into its JSON form. <br>
     * This uses the ObjectValueConverter registered for the object to do the
     * conversion, and then serializes the map representation of the object to JSON
     * 
     * @see no.altavia.common.conversion.json.ObjectToJsonConverter#toJSON(java.lang.Object)
     */
    @Override
    public String toJSON(Object object) {
        Class<? extends Object> objectClass = object.getClass();
        ObjectValueConverter<?> valueConverter = converters.get(objectClass);
        String json = "";
        if (valueConverter != null) {
            Map<String, Object> map = valueConverter.toMap(object);
            json = serializer.serialize(map);
        }
        return json;
    }

    /**
     * Converts the given json to a domain object of the given type
     * 
     * @see no.altavia.common.conversion.json.ObjectToJsonConverter#toObject(java.lang.String,
     *      java.lang.Class)
     */
    @Override
    public <T> T toObject(String jsonString, Class<T> clazz) {
        T object = null;
        ObjectValueConverter<?> valueConverter = converters.get(clazz);
        if (valueConverter != null) {
            Map<String, Object> deserialized = (Map<String, Object>) getSerializer()
                    .deserialize(jsonString);
            object = clazz.cast(valueConverter.toObject(deserialized));
        }
        return object;
    }

    public void registerConverter(ObjectValueConverter<?> converter, Class<?> forClass) {

        converters.put(forClass, converter);
    }

    public void setSerializer(GenericObjectJsonSerializer serializer) {
        this.serializer = serializer;
    }

    public GenericObjectJsonSerializer getSerializer() {
        return serializer;
    }

}
