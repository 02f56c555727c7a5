package no.altavia.common.serialization;

/**
 * A serializer that can represent an object as a string, as well as reproduce an object from a
 * string.
 * 
 * 
 */
public interface ObjectSerializer {

    /**
     * The serialize method serializes the given object into its string representation. Note that
     * the given object must be able to be serialized by this implementation, otherwise an exception
     * may be thrown.
     * 
     * @param object to serialize
     * @return the serialized object
     */
    String serialize(Object object);

    /**
     * Method to check if the given class can be serialized by this implementation.
     * 
     * @param type of object to serialize
     * @return true if this implementation can serialize this type of object, false if not
     */
    boolean canSerialize(Class<?> type);

    /**
     * Method for deserializing the given serialized object into its original type
     * 
     * @param serializedObject - the serialized object to be deserialized
     * @return the deserialized object, as its correct class
     */
    <T> T deserialize(String serializedObject);
}
