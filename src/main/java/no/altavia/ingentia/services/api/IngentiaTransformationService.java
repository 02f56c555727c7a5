package no.altavia.ingentia.services.api;

/**
 * Callers must handle the checked TransformationNotFoundException that getTransformation declares.
 */
public interface IngentiaTransformationService {

	/**
	 * Given a {@link Source} id this method gets the file path for the transformation File
	 * connected to the given {@link Source}.
	 * @param sourceId the id of the {@link Source} to get the transformation for
	 * @return a {@link String} with the name and path of the xsl file
	 */
	String getTransformation(Long sourceId) throws TransformationNotFoundException;

}
