package no.altavia.common.conversion.json;

import java.util.Map;

/**
 * Interface for converters which convert between domain objects and a String-keyed map which
 * represents its values
 * 
 * 
 * @param <B>
 */
public interface ObjectValueConverter<B> {

    /**
     * Converts a domain object into a map of its values
     * 
     * @param bean the object to convert
     * @return a map of values
     */
    Map<String, Object> toMap(Object bean);

    /**
     * Converts a map of values to a domain object
     * 
     * @param map of values
     * @return the domain object
     */
    B toObject(Map<String, Object> map);

}
