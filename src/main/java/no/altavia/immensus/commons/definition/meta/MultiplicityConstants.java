/*
 * Shared multiplicity constant: ONE_TO_MANY is -1, apart from any positive count.
 */
package no.altavia.immensus.commons.definition.meta;

public class MultiplicityConstants {

	// Multiplicity
	public static final int ONE_TO_MANY = -1;

}
