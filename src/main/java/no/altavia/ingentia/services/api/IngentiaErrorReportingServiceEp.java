package no.altavia.ingentia.services.api;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import no.altavia.ingentia.services.transferobjects.ErrorData;

/**
 * Exposed over JAX-WS, so the sourceId, url and data WebParam names form the wire contract. The
 * error fields arrive bundled in one ErrorData instead of as separate arguments.
 */
@WebService
public interface IngentiaErrorReportingServiceEp {
	
	/**
	 * Reports all the information to the system for the error and the storing of
	 * it. See {@link ErrorRepo} and {@link FreshCrawlError} for more
	 * information about the data that is needed.
	 * 
	 * @param sourceId The sourceId of the source to connect errors to.
	 * @param url The url that failed.
	 * @param data The data containing all the error information that is sent to the system.
	 * 
	 * @return true if this error was successfully reported to the system, false otherwise
	 */
	@WebMethod
	public Boolean reportError(@WebParam(name = "sourceId") Long sourceId, @WebParam(name = "url") String url, @WebParam(name = "data") ErrorData data);

}
