/*
 * Zone behaviour config that describes how URLs are gathered: a list of UrlFilter entries, a base
 * URL for resolving relative links, and a map from tags to attribute lists to read URLs from.
 */
package no.altavia.ingentia.news.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.altavia.ingentia.news.config.entity.UrlFilter;

public class  CustomUrlBehaviourConfig extends ZoneBehaviourConfig{
	/**
	 * The filter list starts empty and the base URL starts as an empty string, but the tag map
	 * starts null, so readers must handle a null map.
	 */
	private List<UrlFilter> urlFilters = new ArrayList<UrlFilter>();
	private String baseUrl = "";
	private Map<String,List<String>> tagsAndAttributesToGetUrlsFrom;

	public void setUrlFilters(List<UrlFilter> urlFilters) {
		// Keeps the caller's list reference, and passing null replaces the empty default.
		this.urlFilters = urlFilters;
	}

	public List<UrlFilter> getUrlFilters() {
		return urlFilters;
	}
	/**
	 * Base url to use for relative urls.
	 * @param baseUrl
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public Map<String, List<String>> getTagsAndAttributesToGetUrlsFrom() {
		return tagsAndAttributesToGetUrlsFrom;
	}

	public void setTagsAndAttributesToGetUrlsFrom(
			Map<String, List<String>> tagsAndAttributesToGetUrlsFrom) {
		this.tagsAndAttributesToGetUrlsFrom = tagsAndAttributesToGetUrlsFrom;
	}
}
