/*
 * Replaces the crawler's current response with the output of a Groovy script taken from this
 * behaviour's config. initilize creates a GroovyTransform only when none has been assigned, so one
 * put on the public field beforehand is kept. transform then fails fatally when no transformation
 * is configured; otherwise it runs the script text over the response and writes the result back,
 * so later steps see the transformed text.
 */
package no.altavia.ingentia.news.behaviours;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.news.behaviours.internal.GroovyTransform;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;

/**
 * This behaviour can be used to modify the response by using Groovy.
 */
public class GroovyInterceptorBehaviour extends AbstractTransformBehaviour implements
		CustomCrawlerBehaviour {

	private static final String EMPTY_ARGS = "";
	/**
	 * Public and replaceable; initilize fills it only when it is still null.
	 */
	public GroovyTransform groovyTransform;
	

	private final ExceptionThrower<CustomCrawlerErrorException> error = CustomCrawlerErrorException.et;
	private final ExceptionThrower<CustomCrawlerFatalException> fatal = CustomCrawlerFatalException.et;

	public GroovyInterceptorBehaviour() {

	}
	
	@Override
	protected void initilize() throws Exception {
		if(groovyTransform == null) {
			groovyTransform = new GroovyTransform();
		}
	}

	@Override
	protected void transform(CustomCrawler customCrawler,
			HtmlTransformerUtils htmlTransformerUtils) throws Exception {

		// A missing transformation object raises the fatal exception type before its script text
		// is read.
		fatal.throwIfNull(getHtmlTransformingBehaviourConfig().getTransformation(), "There was no transformation in the configuration", customCrawler.getJob());
		String transformationDocument = getHtmlTransformingBehaviourConfig().getTransformation().getTransformation();
		String output = groovyTransform.transform(customCrawler.getCurrentResponse(), transformationDocument, EMPTY_ARGS);
		// Overwrites the response in place; the original text is no longer available to the
		// crawler.
		customCrawler.setCurrentResponse(output);
		

	}

}
