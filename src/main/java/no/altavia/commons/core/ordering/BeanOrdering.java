/*
 * Orders beans by one named property. compare reads the property from both objects through
 * PropertyUtils getters and delegates to the first value's compareTo. Any reflective failure, and
 * any pair where either value is not Comparable, ends in IllegalArgumentException, so a sort stops
 * at the first bad element.
 */
package no.altavia.commons.core.ordering;

import com.google.common.collect.Ordering;

import java.lang.reflect.InvocationTargetException;

import no.altavia.commons.core.utils.CastUtils;

import org.apache.commons.beanutils.PropertyUtils;

public class BeanOrdering<T> extends Ordering<T> {
	String propertyName;

	public BeanOrdering(String propertyName) {
		this.propertyName = propertyName;
	}

	public static <T> BeanOrdering<T> orderBy(String propertyName) {
		return new BeanOrdering<T>(propertyName);
	}

	@Override
	public int compare(T o1, T o2) {
		try {
			Object property1 = PropertyUtils.getProperty(o1, propertyName);
			Object property2 = PropertyUtils.getProperty(o2, propertyName);
			// A null property value fails instanceof, so a bean with null in the property throws
			// here rather than sorting first or last.
			if (property1 instanceof Comparable && property2 instanceof Comparable) {
				Comparable<Object> prop1 = CastUtils.cast(property1);
				Comparable<Object> prop2 = CastUtils.cast(property2);
				return prop1.compareTo(prop2);
			} else {
				throw new IllegalArgumentException("property value for property " + propertyName
						+ " must implement Comparable!");

			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("cannot read property " + propertyName, e);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("cannot read property " + propertyName, e);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("cannot read property " + propertyName, e);
		}
	}

}
