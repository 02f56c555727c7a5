package no.altavia.ingentia.services.api;

/**
 * Service to do configuration of Source environment for the system, such as update preclickpath, when 
 * resource are unique.
 * 
 */
public interface SourceConfigurationService {

	/**
	 * Returns true if the resource targeted by the subSource is unique and therefore an update have been done to the source. 
	 * 
	 * @param subSourceId The subSourceId of the subSource to update.
	 * @return true if the resource targeted by the subSource is unique and therefore an update have been done to the source. 
	 * 		   False otherwise.
	 */
	boolean updateSubSourceWithUrl(Long subSourceId, String url);

}
