/*
 * Extends the shared threaded-entry meta data as a plain bean. Both lists are stored by reference
 * and stay null until set, so readers must handle a missing urls or mentions list.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.util.List;

/**
 * Meta data of a tweet: its links, verb and user mentions.
 */
public class TwitterThreadedEntryMeta extends ThreadedEntryMeta {

	private static final long serialVersionUID = 1380967124417329862L;

	private List<MetaUrlObject> urls;
	/**
	 * Free text; no set of allowed verbs is checked.
	 */
	private String verb;
	private List<String> mentions;

	public List<MetaUrlObject> getUrls() {
		return urls;
	}

	public void setUrls(List<MetaUrlObject> urls) {
		this.urls = urls;
	}

	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	public List<String> getMentions() {
		return mentions;
	}

	public void setMentions(List<String> mentions) {
		this.mentions = mentions;
	}

}
