package no.altavia.immensus.storage.domain.threadedentry;

/**
 * Pairs a short URL with its expanded form. Both stay null until set.
 */
public class MetaUrlObject {
	private String tinyUrl;
	private String expandedUrl;
	public String getTinyUrl() {
		return tinyUrl;
	}
	public void setTinyUrl(String tinyUrl) {
		this.tinyUrl = tinyUrl;
	}
	public String getExpandedUrl() {
		return expandedUrl;
	}
	public void setExpandedUrl(String expandedUrl) {
		this.expandedUrl = expandedUrl;
	}
}
