/*
 * Thread whose run calls killMe on its callback, which must be set by constructor or setter first.
 */
package no.altavia.commons.core.console;

public class ShutdownHook extends Thread {

	private Killable callback;

	public ShutdownHook(Killable callback) {
		this.callback = callback;
	}

	public ShutdownHook() {}

	public Killable getCallback() {
		return callback;
	}

	public void setCallback(Killable callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.killMe();
	}

}
