/*
 * Forum-specific thread entry that adds a parent URI, a discussion URI and a discussion link to
 * the inherited GeneralMetaThreadEntry data, each with a plain getter and setter.
 */
package no.altavia.domain.xml.generalthreadforums;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;

public class ThreadEntryForum extends GeneralMetaThreadEntry {
	private static final long serialVersionUID = -6315859661401109685L;

	/**
	 * Each field starts as an empty string, so its getter returns "" until it is set.
	 */
	private String parentUri = "";
	private String discussionUri = "";
	private String discussionLink = "";
		
	public void setParentUri(String parentUri) {
		this.parentUri = parentUri;
	}

	public String getParentUri() {
		return parentUri;
	}
	
	public void setDiscussionUri(String discussionUri) {
		this.discussionUri = discussionUri;
	}

	public String getDiscussionUri() {
		return discussionUri;
	}
		
	public void setDiscussionLink(String discussionLink) {
		this.discussionLink = discussionLink;
	}

	public String getDiscussionLink() {
		return discussionLink;
	}	
	
}
