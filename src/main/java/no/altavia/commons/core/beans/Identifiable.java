/*
 * Generic contract for objects exposing a readable and writable identifier.
 */
package no.altavia.commons.core.beans;

public interface Identifiable<ID> {

	public ID getId();
	
	public void setId(ID id);	
}
