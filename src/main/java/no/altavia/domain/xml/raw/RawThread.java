package no.altavia.domain.xml.raw;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread as parsed from the transformation output by RawThreadParser.
 */
public class RawThread {

	private List<Entry> entries = new ArrayList<Entry>();

	public RawThread() {
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public void setEntries(List<Entry> entries) {
		this.entries = entries;
	}

}
