package no.altavia.ingentia.services.api;

import java.util.Date;

/**
 * Service-interface for the fast crawl configuration of sources.
 * 
 */
public interface IngentiaFastCrawlConfigurationService {

	/**
	 * Sets the fast crawl enable/disable status for the source having given ID.
	 * @throws GlobalConfigException
	 */
	void setFastCrawlEnabledOnSource(Long sourceId, Boolean enable) 
			throws GlobalConfigException;
	
	/**
	 * Updates source having given ID with new level to crawl.
	 * @throws GlobalConfigException
	 */
	void getGlobalConfigAndUpdateFastCrawlLevelToCrawl(Long sourceId, int level)
			throws GlobalConfigException;

	/**
	 * Updates source having given ID with latest full crawl time.
	 * @throws GlobalConfigException
	 */
	void getGlobalConfigAndUpdateLastFullCrawledTime(Long sourceId,
			Date latest) 
			throws GlobalConfigException;
	
	/**
	 * Returns if source with sourceId should perform full crawl
	 * @return true if crawl
	 * @throws GlobalConfigException
	 */
	boolean shouldFullCrawl(Long sourceId) throws GlobalConfigException;
	
	
	/**
	 * Checks if fast crawl is enabled for given source id
	 * @return true if fast crawl is enabled for source id
	 * @throws GlobalConfigException is thrown if source can not be resolved by sourceId
	 */
	boolean isFastCrawlEnabled(Long sourceId) throws GlobalConfigException;

}
