/*
 * Mutable data holder for an actor. Name, summary and type go in through the constructor, while
 * profile link, image, counts, posted time, location, links and languages are set afterwards
 * through plain setters.
 */
package no.altavia.common.serialization.json.activitystream.gnip;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import no.altavia.common.serialization.json.activitystream.ActivityObject;

public class GnipActorObject extends ActivityObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String utcOffset;
	private String link;
	private String preferredUserName;
	private String image;
	/**
	 * The counts are boxed Long, so an absent count stays null and can be told apart from a count
	 * of 0.
	 */
	private Long statusesCount;
	private Long followersCount;
	private Long listedCount;
	private Long friendsCount;
	private Date postedTime;
	private ActivityObject location;

	private List<GnipActorLink> links;
	/**
	 * Unlike every other field here, this one starts as an empty mutable list rather than null, so
	 * callers can add languages without first calling setLanguages.
	 */
	private List<String> languages = Lists.newArrayList();

	/**
	 * Writes straight into the inherited displayName, summary and objectType fields. Since this is
	 * the only constructor declared, Java adds no no-argument one, and every caller must pass all
	 * three values, any of which may be null.
	 */
	public GnipActorObject(String displayName,
			String summary, String objectType) {
		this.displayName = displayName;
		this.summary = summary;
		this.objectType = objectType;
	}

	public String getUtcOffset() {
		return utcOffset;
	}

	public void setUtcOffset(String utcOffset) {
		this.utcOffset = utcOffset;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPreferredUserName() {
		return preferredUserName;
	}

	public void setPreferredUserName(String preferredUserName) {
		this.preferredUserName = preferredUserName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Long getStatusesCount() {
		return statusesCount;
	}

	public void setStatusesCount(Long statusesCount) {
		this.statusesCount = statusesCount;
	}

	public Long getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(Long followersCount) {
		this.followersCount = followersCount;
	}

	public Long getListedCount() {
		return listedCount;
	}

	public void setListedCount(Long listedCount) {
		this.listedCount = listedCount;
	}

	public Long getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(Long friendsCount) {
		this.friendsCount = friendsCount;
	}

	public Date getPostedTime() {
		return postedTime;
	}

	public void setPostedTime(Date postedTime) {
		this.postedTime = postedTime;
	}

	public List<GnipActorLink> getLinks() {
		return links;
	}

	public void setLinks(List<GnipActorLink> links) {
		this.links = links;
	}

	public List<String> getLanguages() {
		return languages;
	}

	public void setLocation(ActivityObject location) {
		this.location = location;
	}

	public ActivityObject getLocation() {
		return location;
	}

	/**
	 * Replaces the list reference outright, dropping the initial empty list; passing null makes
	 * getLanguages return null from then on.
	 */
	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

}
