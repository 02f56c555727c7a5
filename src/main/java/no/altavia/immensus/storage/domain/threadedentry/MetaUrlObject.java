/*
 * Serializable pair holding a shortened URL and its expanded form; both are plain strings, null
 * until set, and nothing checks that they match.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.io.Serializable;

public class MetaUrlObject implements Serializable {

	private static final long serialVersionUID = 1L;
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
