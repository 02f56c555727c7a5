/*
 * Declares a single no-argument interrupt call for interruptable objects.
 */
package no.altavia.commons.core;

public interface Interruptable {

	public void interrupt();
}
