package no.altavia.ingentia.news.scheduler.internal;

import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingBehaviourConfig;
import no.altavia.ws.da.SourceInfoService;

import org.apache.commons.lang.StringUtils;

/**
 * Class to handle injections of transformations
 *
 */
public class TransformationInjector {

	/**
	 * Serves transformation text by id for configs that arrive without it.
	 */
	private final SourceInfoService sourceInfoService;
	
	
	public TransformationInjector(SourceInfoService sourceInfoService) {
		this.sourceInfoService = sourceInfoService;
	}

	
	/**
	 * Check if there is a transformation behaviour, and inject transformation object if necessary  into the config
	 * @param config
	 */
	public void injectTransformationIntoConfigIfTransformBehaviour(
			CustomCrawlerBehaviourConfig config) {
		
		// Only HTML-transforming configs are touched. All others pass through unchanged.
		if (config instanceof HtmlTransformingBehaviourConfig) {
			HtmlTransformingBehaviourConfig transformingBehaviourConfig = (HtmlTransformingBehaviourConfig)config;
			
			Transformation transformationObject = transformingBehaviourConfig.getTransformation();
			// isEmpty covers both null and "". Text already present is never overwritten.
			if (StringUtils.isEmpty(transformationObject.getTransformation())) {
				getTransformationFromSourceInfoServiceAndAddToObject(transformationObject);
			}
		}
	}


	/**
	 * Get the transformation string from the source info service and add it to the transformationObject 
	 * @param transformationObject
	 */
	private void getTransformationFromSourceInfoServiceAndAddToObject(
			Transformation transformationObject) {
		
		int transformationId = transformationObject.getTransformationId();
		String transformation = sourceInfoService.getTransformation(transformationId);
		
		// The Transformation object is mutated in place, so the config sees the fetched text. The
		// result is stored as returned, even when empty.
		transformationObject.setTransformation(transformation);
	}
		
	
}
