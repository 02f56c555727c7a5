/*
 * Extends IOException, so any catch of IOException also catches it; the message is fixed.
 */
package no.altavia.immensus.storage.queue.exception;

import java.io.IOException;

public class NoNodesAvailableException extends IOException {

	private static final long serialVersionUID = 1L;
	
	public NoNodesAvailableException() {
		super("No nodes defined are reachable for this client");
	}
}
