package no.altavia.ingentia.services.api;

import java.util.List;

/**
 * Both overloads take Long ids. The two-argument form takes sourceId first, so passing the two ids
 * in the wrong order still compiles.
 */
public interface IngentiaPageRepoService {
	
	/**
	 * Returns a list of all the JavaScript urls that have JavaScript code for
	 * the given Sub Source Id and its Source
	 * 
	 * @param subSourceId the id of the Sub Source to query
	 * @return a list of all the JavaScript urls that have JavaScript code
	 */
	public List<String> getJavaScriptUrlsForSubsource(Long subSourceId);

	/**
	 * Returns a list of all the JavaScript urls that have JavaScript code for
	 * the given Sub Source Id and given Source Id
	 * 
	 * @param subSourceId the id of the Sub Source to query
	 * @param sourceId the id of the Source to query
	 * @return a list of all the JavaScript urls that have JavaScript code
	 */
	public List<String> getJavaScriptUrlsForSubsource(Long sourceId,
			Long subSourceId);

}
