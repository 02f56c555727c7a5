/*
 * Holds an ordered, initially empty list of LegacyEntry items; the getter returns the live list
 * itself.
 */
package no.altavia.domain.xml.raw;

import java.util.ArrayList;
import java.util.List;

public class LegacyThread {

	private List<LegacyEntry> entries = new ArrayList<LegacyEntry>();

	public List<LegacyEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<LegacyEntry> entries) {
		this.entries = entries;
	}
	
	
}
