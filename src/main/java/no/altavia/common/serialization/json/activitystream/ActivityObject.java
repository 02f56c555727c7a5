/*
 * A serializable bean with the fields shared by activity-stream objects: id, url, display name,
 * summary and object type. Each is a plain string read and written through its getter and setter,
 * with no checks or defaults.
 */
package no.altavia.common.serialization.json.activitystream;

import java.io.Serializable;

/**
 * The basic object of an activity stream (actor, location, ...).
 */
public class ActivityObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected rather than private, so subclasses can use these fields directly. No setter checks
	 * its value, so any field may be null.
	 */
	protected String id;
	protected String url;
	protected String displayName;
	protected String summary;
	protected String objectType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
