/*
 * Builds a chained bean-property ordering: orderBy starts from one BeanOrdering, thenBy adds a
 * tie-breaker on another property, and compare delegates to the current chain.
 */
package no.altavia.commons.core.ordering;

import com.google.common.collect.Ordering;

public class FluentBeanOrdering<T> extends Ordering<T> {
	Ordering<T> ordering;

	public FluentBeanOrdering(String propertyName) {
		ordering = new BeanOrdering<T>(propertyName);
	}

	public static <T> FluentBeanOrdering<T> orderBy(String propertyName) {
		return new FluentBeanOrdering<T>(propertyName);
	}

	public FluentBeanOrdering<T> thenBy(String propertyName) {
		Ordering<T> compound = ordering.compound(new BeanOrdering(propertyName));
		ordering = compound;
		return this;
	}

	public FluentBeanOrdering<T> asc() {
		// No need to do anything really:
		return this;
	}

	public FluentBeanOrdering<T> desc() {
		// Reverses the whole chain built so far, so orderBy a, thenBy b, desc sorts by both
		// descending.
		this.ordering = ordering.reverse();
		return this;
	}

	@Override
	public int compare(T o1, T o2) {
		return ordering.compare(o1, o2);
	}

}
