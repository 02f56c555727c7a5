package no.altavia.common.conversion.json;

/**
 * An interface for converting java objects into their JSON (JavaScript Object Notation) equivalents,
 * and back again.
 * 
 * 
 */
public interface ObjectToJsonConverter {

    /**
     * Converts the given json to a domain object of the given type
     * 
     * @param jsonString
     * @param clazz
     */
    <T> T toObject(String jsonString, Class<T> clazz);

    /**
     * Converts the given object into JSON format
     * 
     * @param object
     */
    <T> String toJSON(T object);

}
