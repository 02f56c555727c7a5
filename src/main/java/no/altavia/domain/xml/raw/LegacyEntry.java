/*
 * Holds one post in a raw format of string fields only: content, from, ids, title and date. It is
 * filled through the no-arg constructor and setters, and no field is checked or converted, so each
 * stays null until set.
 */
package no.altavia.domain.xml.raw;

public class LegacyEntry {

	private String content;

	private String from;

	private String fromuid;

	private String uid;

	private String rootid;

	private String parentid;

	private String title;

	/**
	 * The date is kept as the text read; turning it into a date is left to the caller.
	 */
	private String date;

	public LegacyEntry() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRootid() {
		return rootid;
	}

	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
