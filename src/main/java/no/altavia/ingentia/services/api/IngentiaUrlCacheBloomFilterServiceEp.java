/*
 * SOAP web service for the URL cache bloom filters of a source, each keyed by source id: callers
 * fetch a source's filters as data holders, create one from a holder plus a seed count, and send
 * filter data back through updateFilter.
 */
package no.altavia.ingentia.services.api;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import no.altavia.ingentia.services.exceptions.BloomFilterFilterDoesNotExsistsException;
import no.altavia.ingentia.services.transferobjects.BloomFilterDataHolder;

@WebService
public interface IngentiaUrlCacheBloomFilterServiceEp {

	
	/**
	 * JAX-WS reports the declared checked exception to web service clients as a SOAP fault.
	 */
	@WebMethod
	public List<BloomFilterDataHolder> getBloomFilterBySourceId(
			@WebParam(name = "sourceId") Long sourceId) 
		throws BloomFilterFilterDoesNotExsistsException;

	/**
	 * Returns nothing, so a client learns of success only by getting no fault.
	 */
	@WebMethod
	public void updateFilter(@WebParam(name = "sourceId") Long sourceId, 
							 @WebParam(name = "bloomFilterData") BloomFilterDataHolder bloomFilter);

	/**
	 * The seed count on creation is a request parameter of its own, separate from the data holder.
	 */
	@WebMethod
	public BloomFilterDataHolder createFilter(@WebParam(name = "sourceId") Long sourceId,
							  @WebParam(name = "amountOfSeedsOnCreate") Integer amountOfSeedsOnCreate,
							  @WebParam(name = "bloomFilterData") BloomFilterDataHolder bloomFilter); 
	
}
