/*
 * Serializable wrapper around an initially empty ArrayList of SourceUrl objects; getSourceurls
 * returns the live list, so changes through it alter this object.
 */
package no.altavia.domain.xml.raw;

import java.io.Serializable;
import java.util.ArrayList;

public class SourceUrlList implements Serializable{
	private static final long serialVersionUID = -8237110584368568475L;
	
	private ArrayList<SourceUrl> sourceurls = new ArrayList<SourceUrl>();

	public ArrayList<SourceUrl> getSourceurls() {
		return sourceurls;
	}

	public void setSourceurls(ArrayList<SourceUrl> sourceurls) {
		this.sourceurls = sourceurls;
	}
	
	

}
