/*
 * Creates objects by reflection, either through the no-argument constructor followed by setter
 * calls or through a constructor matching the given arguments. The fixed-arity newInstance
 * overloads pack name/value pairs into KeyValuePair and pass them to the varargs form, which does
 * the work inside ReflectionUtils.reflectionOperation. The newInstanceIfNull forms return an
 * existing object untouched and build one only when it is null.
 */
package no.altavia.commons.core.beans;

import java.lang.reflect.Constructor;
import java.util.List;

import no.altavia.commons.core.collections.KeyValuePair;
import no.altavia.commons.core.reflection.ReflectionUtils;

import org.apache.commons.beanutils.ConstructorUtils;
import org.apache.commons.lang.StringUtils;

public final class InstantiationUtils {

	private InstantiationUtils() {
		
	}
	
	public static <T> T newInstance(Class<T> type, String firstName, Object firstValue) {
		return newInstance(type, KeyValuePair.kv(firstName, firstValue));
	}
	
	public static <T> T newInstance(Class<T> type, String firstName, Object firstValue, String secondName, Object secondValue) {
		return newInstance(type, KeyValuePair.kv(firstName, firstValue), KeyValuePair.kv(secondName, secondValue));
	}
	
	public static <T> T newInstance(Class<T> type, String firstName, Object firstValue, String secondName, Object secondValue, String thirdName, Object thirdValue) {
		return newInstance(type, KeyValuePair.kv(firstName, firstValue), KeyValuePair.kv(secondName, secondValue), KeyValuePair.kv(thirdName, thirdValue));
	}
	
	public static <T> T newInstance(Class<T> type, String firstName, Object firstValue, String secondName, Object secondValue, String thirdName, Object thirdValue, String fourthName, Object fourthValue) {
		return newInstance(type, KeyValuePair.kv(firstName, firstValue), KeyValuePair.kv(secondName, secondValue), KeyValuePair.kv(thirdName, thirdValue), KeyValuePair.kv(fourthName, fourthValue));
	}
	
	public static <T> T newInstance(Class<T> type, String firstName, Object firstValue, String secondName, Object secondValue, String thirdName, Object thirdValue, String fourthName, Object fourthValue, String fifthName, Object fifthValue) {
		return newInstance(type, KeyValuePair.kv(firstName, firstValue), KeyValuePair.kv(secondName, secondValue), KeyValuePair.kv(thirdName, thirdValue), KeyValuePair.kv(fourthName, fourthValue), KeyValuePair.kv(fifthName, fifthValue));
	}
	
	public static <T> T newInstance(final Class<T> type, final KeyValuePair<?>...propertyValues) {
		return ReflectionUtils.reflectionOperation(new ReflectionUtils.ReflectionOperation<T>() {
			@Override
			public T perform() throws Exception {
				// Needs an accessible no-argument constructor on the type.
				T object = type.newInstance();
				// Pairs are applied in the order given, so a repeated name has its setter called
				// again with the later value.
				for (KeyValuePair<?> propertyValue : propertyValues) {
					String propertyName = propertyValue.getKey();
					Object value = propertyValue.getValue();
					// Only the first letter is upper-cased, e.g. "firstName" becomes setFirstName
					// and "url" becomes setUrl.
					String setterName = "set" + StringUtils.capitalize(propertyName);
					ReflectionUtils.invoke(object, setterName, value);
				}
				return object;
			}
		});
	}
	
	/**
	 * Called with KeyValuePair arguments, Java picks this overload over the Object varargs one,
	 * since it is more specific.
	 */
	public static <T> T newInstanceIfNull(T object, Class<T> type, KeyValuePair<?> ...propertyValues) {
		if (object != null) {
			return object;
		}
		return newInstance(type, propertyValues);
	}
	
	public static <T> T newInstanceIfNull(T object, final Class<T> type, final Object ...constructorArgs) {
		if (object != null) {
			return object;
		}
		
		// Argument classes are computed once, outside the operation; getAccessibleConstructor then
		// looks for a public constructor whose parameter types equal these classes exactly.
		final List<Class<?>> constructorArgTypes = ReflectionUtils.getObjectClasses(constructorArgs);
		
		return ReflectionUtils.reflectionOperation(new ReflectionUtils.ReflectionOperation<T>() {
			@Override
			public T perform() throws Exception {
				Constructor<T> c = ConstructorUtils.getAccessibleConstructor(type, constructorArgTypes.toArray(new Class<?>[0]));
				T newInstance = c.newInstance(constructorArgs);
				return newInstance;
			}
		});
	}
}
