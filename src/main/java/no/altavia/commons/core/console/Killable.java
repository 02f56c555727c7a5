/*
 * One-method callback that ShutdownHook invokes when its thread runs.
 */
package no.altavia.commons.core.console;

public interface Killable {

	public void killMe();
}
