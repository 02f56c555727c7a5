/*
 * Declares a single no-argument activate call for activatable objects.
 */
package no.altavia.commons.core;

public interface Activatable {

	public void activate();
}
