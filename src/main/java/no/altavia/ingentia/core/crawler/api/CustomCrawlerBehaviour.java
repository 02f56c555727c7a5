package no.altavia.ingentia.core.crawler.api;

import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;

/**
 * Pluggable processing step that runs for each crawled URL. Each implementation carries one
 * CustomCrawlerBehaviourConfig, which is set through the setter and read back through the getter.
 * The setter may reject a config by throwing CustomCrawlerException.
 */
public interface CustomCrawlerBehaviour {

	/**
	 * This method is called object for each URL that will be crawled.
	 * Within this method you have access to the {@code crawledData} and you are
	 * free to manipulate and process the retrieved information.
	 * 
	 * @param customCrawler
	 *        The WebCrawler object
	 * @throws CustomCrawlerException
	 *         If an error occours on crawling
	 */
	public void invoke(CustomCrawler customCrawler) throws CustomCrawlerException;
	
	/**
	 * This method is for behavious that requires configuration variables
	 * @param customCrawlerBehaviourConfig The crawler behaviour configuration container
	 * @throws CustomCrawlerException
	 *         If an error occours on crawling
	 */
	public void setCustomCrawlerBehaviourConfig(CustomCrawlerBehaviourConfig customCrawlerBehaviourConfig) throws CustomCrawlerException;
	
	/**
	 * This method is for getting the assigned behaviour configuration
	 * @return CustomCrawlerBehaviourConfig The assigned crawler behaviour configuration container
	 */
	public CustomCrawlerBehaviourConfig getCustomCrawlerBehaviourConfig();
	
}
