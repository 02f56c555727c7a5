/*
 * Adds a Twitter profile's fields to the common poster metadata: links, counts, user name, join
 * date, image and score. Counts are Integer objects, so an unknown count stays null rather than 0,
 * while the join date is kept as text.
 */
package no.altavia.immensus.storage.domain.author;

import java.util.List;

/**
 * Twitter profile fields of a poster.
 */
public class TwitterPosterMetaData extends PosterMetaData {

	private static final long serialVersionUID = 655371528620708934L;

	/**
	 * Each PosterLink pairs an address with its relation, and the list is held as passed to
	 * setLinks, with no copy.
	 */
	private List<PosterLink> links;
	/**
	 * Integer caps a count at 2147483647, and a null count must be checked before it is unboxed to
	 * int, or it throws NullPointerException.
	 */
	private Integer statusCount;
	private String userName;
	private Integer followingCount;
	private Integer followersCount;
	private Integer listedCount;
	private String joinedDate;
	private String imageUrl;
	private Integer kloutScore;

	public List<PosterLink> getLinks() {
		return links;
	}

	public void setLinks(List<PosterLink> links) {
		this.links = links;
	}

	public Integer getStatusCount() {
		return statusCount;
	}

	public void setStatusCount(Integer statusCount) {
		this.statusCount = statusCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(Integer followingCount) {
		this.followingCount = followingCount;
	}

	public Integer getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(Integer followersCount) {
		this.followersCount = followersCount;
	}

	public Integer getListedCount() {
		return listedCount;
	}

	public void setListedCount(Integer listedCount) {
		this.listedCount = listedCount;
	}

	public String getJoinedDate() {
		return joinedDate;
	}

	public void setJoinedDate(String joinedDate) {
		this.joinedDate = joinedDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getKloutScore() {
		return kloutScore;
	}

	public void setKloutScore(Integer kloutScore) {
		this.kloutScore = kloutScore;
	}

}
