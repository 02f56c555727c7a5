/*
 * Holds a short and an expanded form of one URL and picks which one to report.
 */
package no.altavia.common.serialization.json.activitystream.gnip;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class GnipUrlObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tinyUrl;
	private String expandedUrl;

	/**
	 * Prefers expandedUrl when it has non-whitespace text; an expanded value of "  " falls back to
	 * tinyUrl, which may itself be null.
	 */
	public String getUrl() {
		String url = tinyUrl;
		if (expandedUrl != null && !StringUtils.isBlank(expandedUrl)) {
			url = expandedUrl;
		}
		return url;
	}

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
