/*
 * Mutable data holder for one activity whose actor is a GnipActorObject, adding an attached
 * object, a parent activity of the same type, a score, language, reply target, link, tags, user
 * mentions and URL entries. Every field starts as null and is only filled through its setter, so
 * readers must handle null for each one, the three lists included.
 */
package no.altavia.common.serialization.json.activitystream.gnip;

import java.io.Serializable;
import java.util.List;

import no.altavia.common.serialization.json.activitystream.Activity;
import no.altavia.common.serialization.json.activitystream.ActivityObject;
import no.altavia.domain.xml.blog.Tag;

public class GnipActivity extends Activity<GnipActorObject> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActivityObject object;
	/**
	 * Holds another GnipActivity, so activities can form a chain, and Java serialization writes
	 * the whole chain along with this one.
	 */
	private GnipActivity parent;

	private Long kloutScore;

	private String language;

	private String inReplyTo;

	private String link;

	private List<Tag> tags;
	private List<String> userMentions;

	private List<GnipUrlObject> urls;

	public void setKloutScore(Long kloutScore) {
		this.kloutScore = kloutScore;
	}

	public Long getKloutScore() {
		return kloutScore;
	}

	public void setObject(ActivityObject object) {
		this.object = object;
	}

	public ActivityObject getObject() {
		return object;
	}

	public void setParent(GnipActivity parent) {
		this.parent = parent;
	}

	public GnipActivity getParent() {
		return parent;
	}

	public void setInReplyTo(String inReplyTo) {
		this.inReplyTo = inReplyTo;
	}

	public String getInReplyTo() {
		return inReplyTo;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public List<Tag> getTags() {
		return tags;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getUrls.
	 */
	public void setUrls(List<GnipUrlObject> urls) {
		this.urls = urls;
	}

	public List<GnipUrlObject> getUrls() {
		return urls;
	}

	public void setUserMentions(List<String> userMentions) {
		this.userMentions = userMentions;
	}

	public List<String> getUserMentions() {
		return userMentions;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	

}
