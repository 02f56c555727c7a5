/*
 * Wraps an array of thread entries; the Valid annotation makes bean validation cascade into each
 * element, and a null array is skipped.
 */
package no.altavia.domain.xml.generalthread;

import javax.validation.Valid;

public class GeneralThreadEntries {

	@Valid
	private GeneralThreadEntry[] generalThreadEntries;

	public void setGeneralThreadEntries (GeneralThreadEntry[] generalThreadEntries) {
		this.generalThreadEntries = generalThreadEntries;
	}

	public GeneralThreadEntry[] getGeneralThreadEntries () {
		return generalThreadEntries;
	}

}
