/*
 * Extends the shared threaded-entry meta data with counts and rating figures, all kept as strings,
 * and a list of categories. It is a plain bean with no logic.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.util.List;

/**
 * Meta data of a YouTube video or comment.
 */
public class YouTubeThreadedEntryMeta extends ThreadedEntryMeta {

	private static final long serialVersionUID = 3559101240271622843L;

	/**
	 * viewCount and favoriteCount are strings, so values are kept as received. A caller that sums
	 * or sorts them must parse them first and handle non-numeric text.
	 */
	private String viewCount;
	private String favoriteCount;
	/**
	 * averageRating, maxRating, minRating and numberOfRaters are set independently. Nothing checks
	 * that the average lies between the minimum and the maximum.
	 */
	private String averageRating;
	private String maxRating;
	private String minRating;
	private String numberOfRaters;
	/**
	 * Null until set. The list is held by reference, so the caller's list is the one the getter
	 * returns.
	 */
	private List<String> categories;

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(String averageRating) {
		this.averageRating = averageRating;
	}

	public String getMaxRating() {
		return maxRating;
	}

	public void setMaxRating(String maxRating) {
		this.maxRating = maxRating;
	}

	public String getMinRating() {
		return minRating;
	}

	public void setMinRating(String minRating) {
		this.minRating = minRating;
	}

	public String getNumberOfRaters() {
		return numberOfRaters;
	}

	public void setNumberOfRaters(String numberOfRaters) {
		this.numberOfRaters = numberOfRaters;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

}
