/*
 * Serializable holder for a list of CustomCrawlerBehaviourConfig entries used for HTML thread
 * collection.
 */
package no.altavia.ingentia.news.config;

import java.io.Serializable;
import java.util.List;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;

public class HtmlThreadCollectionConfig  implements Serializable {
	private static final long serialVersionUID = -8720461117551180799L;
	/**
	 * Has no default, so the list is null until the setter runs, and the setter keeps the caller's
	 * list rather than copying it.
	 */
	private List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfigs;
	public void setCustomCrawlerBehaviourConfigs(
			List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfigs) {
		this.customCrawlerBehaviourConfigs = customCrawlerBehaviourConfigs;
	}
	public List<CustomCrawlerBehaviourConfig> getCustomCrawlerBehaviourConfigs() {
		return customCrawlerBehaviourConfigs;
	}
	
	
}
