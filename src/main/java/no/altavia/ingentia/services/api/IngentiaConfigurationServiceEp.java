package no.altavia.ingentia.services.api;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Published as a JAX-WS endpoint. Method names, WebParam names and declared exceptions form the
 * contract clients are built against, so renaming any of them breaks existing clients. The level
 * argument of updateFastCrawlerLevel has no WebParam, so it travels under the default generated
 * name. reportFullCrawl is meant to follow a completed full crawl, so that shouldFullCrawl stops
 * asking for one. enableFastCrawler and disableFastCrawler both return the state before the call,
 * which lets a caller tell whether anything changed. shouldFullCrawl and updateSubSourceWithUrl
 * declare no checked exception.
 */
@WebService
public interface IngentiaConfigurationServiceEp {

	/**
	 * Set the level the fastcrawler should crawl at for the given source.
	 * @param sourceId The sourceId of the source to be updated
	 * @param level The level to crawl
	 * @throws IngentiaConfigurationException Is thrown if any error occur
	 */
	@WebMethod
	void updateFastCrawlerLevel(@WebParam(name = "sourceId") Long sourceId, Integer level) 
			throws IngentiaConfigurationException;
	

	/**
	 * Given a sourceId this is method decides if the system is to do a thorough crawl on this source.
	 * @param sourceId the source id for the source in question
	 * @return true if the source should be thorough crawled.
	 */
	@WebMethod
	Boolean shouldFullCrawl(@WebParam(name = "sourceId") Long sourceId);


	/**
	 * This methods report to the system that the given source has been fully
	 * crawled. This has the effect that necessary information is updates in
	 * order for the system to ignore this source's {@link #shouldFullCrawl(Long)}
	 * on next invocation.
	 * 
	 * @param sourceId The {@link Source} whose full crawl is reported
	 * @throws IngentiaConfigurationException 
	 */
	@WebMethod
	void reportFullCrawl(@WebParam(name = "sourceId") Long sourceId) throws IngentiaConfigurationException;
	
	/**
	 * Decides whether the level based fast crawler is enabled for this source or not.
	 * 
	 * @param sourceId The source to query.
	 * 
	 * @return {@code true} if fast crawling is enabled for the given source id,
	 *               {@code false} if not or the source does not exist.
	 *               
	 * @throws IngentiaConfigurationException is thrown if source with sourceId can not be resolved.             
	 */
	@WebMethod
	boolean isFastCrawlEnabled(@WebParam(name = "sourceId") Long sourceId) throws IngentiaConfigurationException;
	
	
	/**
	 * Tells the system to make sure that a given source has the level based fast crawler enabled.
	 * 
	 * @param sourceId The sourceId of the source to update.
	 * @return true if the given source's level based fast crawler was enabled before this call. 
	 * 			False otherwise.
	 * @throws IngentiaConfigurationException Is thrown if any exception occurs during processing.
	 */
	@WebMethod
	boolean enableFastCrawler(@WebParam(name = "sourceId") Long sourceId) throws IngentiaConfigurationException;

	
	/**
	 * Tells the system to make sure that a given source has the level based fast crawler disabled.
	 * 
	 * @param sourceId The sourceId of the source to update.
	 * @return true if the given source's level based fast crawler was enabled before this call. 
	 * 			False otherwise.
	 * @throws IngentiaConfigurationException Is thrown if any error occur during processing.
	 */
	@WebMethod
	boolean disableFastCrawler(@WebParam(name = "sourceId") Long sourceId)  throws IngentiaConfigurationException;


	/**
	 * Returns true if the resource targeted by the subSource is unique and therefore an update have been done to the source. 
	 * 
	 * @param subSourceId The subSourceId of the subSource to update.
	 * @return true if the resource targeted by the subSource is unique and therefore an update have been done to the source. 
	 * 		   False otherwise.
	 */
	@WebMethod
	boolean updateSubSourceWithUrl(@WebParam(name = "subSourceId") Long subSourceId, 
								   @WebParam(name = "url") String url);
	
	
}
