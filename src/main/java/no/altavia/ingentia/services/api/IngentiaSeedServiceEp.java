package no.altavia.ingentia.services.api;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * JAX-WS endpoint for crawl seeds. Ignored urls are looked up per main source and seed urls per
 * sub-source, so the two ids must not be mixed.
 */
@WebService
public interface IngentiaSeedServiceEp {
	
	/**
	 * Returns a list of all the doNotCrawlUrls for 
	 * the given main source, each {@link DoNotCrawlUrl} is
	 * is represented by a String in the list.
	 */
	@WebMethod
	public List<String> getIgnoredUrlsForMainSource(@WebParam(name = "sourceId") Long sourceId);
	
	/**
	 * Returns a list of all the urls for a sub sources,
	 * SubSource#getFullUrl() + "/" + {@link Preclickpath#getPath()}.
	 * [preclickpath -1]. In cases where preclickpath list is empty
	 * SubSource#getFullUrl() will be used. Urls NOT obtained from LinkExtract in any way.
	 */
	@WebMethod
	public List<String> getSeedUrlsForSubSource(@WebParam(name = "subSourceId") Long subSourceId);

}
