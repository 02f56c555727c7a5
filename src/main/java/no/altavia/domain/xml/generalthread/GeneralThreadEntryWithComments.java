/*
 * Gives a thread entry an array of its comments; the array starts null and has no Valid
 * annotation, so validating the entry does not cascade into its comments.
 */
package no.altavia.domain.xml.generalthread;

public class GeneralThreadEntryWithComments extends GeneralThreadEntry
{
	private static final long serialVersionUID = -2688765586512521844L;

	

	private GeneralThreadComment[] generalThreadEntryComments;

	public void setGeneralThreadEntryComments (GeneralThreadComment[] generalThreadEntryComments) {
		this.generalThreadEntryComments = generalThreadEntryComments;
	}

	public GeneralThreadComment[] getGeneralThreadEntryComments () {
		return generalThreadEntryComments;
	}
}
