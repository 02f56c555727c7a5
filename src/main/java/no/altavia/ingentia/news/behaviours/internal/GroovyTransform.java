/*
 * Runs a Groovy script supplied as text against an input string and returns the script's string
 * result. transform compiles the script into a class and instance only when the document differs
 * from the one last compiled or no instance is held. It then calls the script's setInput with the
 * input, followed by its run with the extra arguments. The compiled instance and its source text
 * are kept in fields and shared between calls, and setGroovyObject can replace the instance
 * directly.
 */
package no.altavia.ingentia.news.behaviours.internal;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import no.altavia.ingentia.news.behaviours.internal.api.Transformer;

public class GroovyTransform implements Transformer{

	private final static String EMPTY_DOCUMENT = "";

	private GroovyObject groovyObject ;

	private String cachedDocument = "";


	@Override
	public String transform(final String input, final String transformationDocument,
			final String... args) throws Exception {
		intializeGroovyIfCachedDocumentIsNew(transformationDocument);

		this.groovyObject.invokeMethod("setInput", input);
		Object output = this.groovyObject.invokeMethod("run", args);
		// A script whose run returns null or any other non-String value ends in
		// IllegalStateException.
		if(!(output instanceof String)){
			throw new IllegalStateException("The groovy transformation script returned an non string value") ;
		}
		return (String) output;
	}

	private void intializeGroovyIfCachedDocumentIsNew(final String transformationDocument)
			throws InstantiationException, IllegalAccessException {
		//If the document has changed we need to reload the groovy object as well
		if(!this.cachedDocument.equals(transformationDocument) ||
				this.groovyObject == null){
			this.groovyObject = initialize(transformationDocument);
			this.cachedDocument = new String(transformationDocument) ;
		}
	}

	private GroovyObject initialize(final String transformationDocument)
			throws InstantiationException, IllegalAccessException {

		// Load in the groovy transformation script
		ClassLoader parent = this.getClass().getClassLoader();
		GroovyClassLoader loader = new GroovyClassLoader(parent);
		Class groovyClass = loader.parseClass(transformationDocument);
		GroovyObject groovyObject = (GroovyObject) groovyClass.newInstance();
		return groovyObject;
	}

	public void setGroovyObject(final GroovyObject groovyObject) {
		this.groovyObject = groovyObject;
	}

	public GroovyObject getGroovyObject() {
		return this.groovyObject;
	}

}
