/*
 * Subtype of CustomUrlBehaviourConfig with no additions, inheriting its URL filters, base URL and
 * tag map.
 */
package no.altavia.ingentia.news.config;

public class SubSourceCrawlerConfiguration extends CustomUrlBehaviourConfig{
	
}
