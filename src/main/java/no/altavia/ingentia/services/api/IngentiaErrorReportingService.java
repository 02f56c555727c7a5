package no.altavia.ingentia.services.api;

import java.util.List;

/**
 * Internal counterpart of IngentiaErrorReportingServiceEp. reportError takes the error fields as
 * separate strings and signals failure through a false result, not a checked exception.
 */
public interface IngentiaErrorReportingService {
	
	/**
	 * Reports all the information to the system for the error and the storing of
	 * it. See {@link ErrorRepo} and {@link FreshCrawlError} for more
	 * information about the data that is needed.
	 * 
	 * @return true if this error was successfully reported to the system, false otherwise
	 */
	public boolean reportError(String urlThatFailed, Long sourceId, String errorMsg, String errorType, String stackTrace);

	/**
	 * Retrieves all the urls that is part of the given source which is currently
	 * unprocessable in the ingentia system.
	 * 
	 * @param sourceId The id of the source to query for
	 * @return A list of all the urls that are unprocessable for the given source
	 */
	public List<String> getAllUrlsHeldUpByTheErrorRepoForSource(Long sourceId);

	
}
