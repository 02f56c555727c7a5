/*
 * Holds the poster metadata fields shared by the Twitter, YouTube, fan page and CRM survey
 * subclasses, which extend it with fields of their own. It is Serializable, so subclass objects
 * can be serialized with these fields included.
 */
package no.altavia.immensus.storage.domain.author;

import java.io.Serializable;
import java.util.List;

/**
 * Metadata common to every kind of poster; subclasses add the fields of their kind.
 */
public class PosterMetaData implements Serializable {

	private static final long serialVersionUID = -2263125386431306566L;

	private String location;
	/**
	 * The list is stored as given, not copied, so later changes the caller makes to it show up
	 * here.
	 */
	private List<String> languages;
	private String utcOffset;
	private String displayName;
	private String summary;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<String> getLanguages() {
		return languages;
	}

	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

	public String getUtcOffset() {
		return utcOffset;
	}

	public void setUtcOffset(String utcOffset) {
		this.utcOffset = utcOffset;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
