/*
 * Adds a rating string to the meta data shared by threaded entries.
 */
package no.altavia.immensus.storage.domain.threadedentry;

/**
 * Meta data of a blog entry.
 */
public class BlogThreadedEntryMeta extends ThreadedEntryMeta {

	private static final long serialVersionUID = 4437610219830153211L;

	/**
	 * Kept as text, with no parsing or range check.
	 */
	private String rating;

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

}
