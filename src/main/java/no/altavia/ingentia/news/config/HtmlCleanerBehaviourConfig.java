/*
 * Zone behaviour config that names which HTML cleaner to use, with the "tagsoup" cleaner type as
 * the default.
 */
package no.altavia.ingentia.news.config;

public class HtmlCleanerBehaviourConfig extends ZoneBehaviourConfig {
	private String cleanerType = "tagsoup";

	public void setCleanerType(String cleanerType) {
		this.cleanerType = cleanerType;
	}

	public String getCleanerType() {
		return cleanerType;
	}
}
