/*
 * Serializable holder that bundles three behaviour configs for blog collection: a blog
 * transformation config, a custom URL config and a Groovy-typed config. Each has a plain getter
 * and setter and no default, so each stays null until it is set.
 */
package no.altavia.ingentia.news.config;

import java.io.Serializable;

public class BlogNewsCollectionConfig implements Serializable{
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -6315225055168815512L;
	private BlogTransformationBehaviourConfig blogTransformationBehaviourConfig;
	private CustomUrlBehaviourConfig customUrlBehaviourConfig;
	/**
	 * The accessors call this field groovyInterceptor, while its type is GroovyBehaviourConfig,
	 * which extends HtmlTransformingBehaviourConfig.
	 */
	private GroovyBehaviourConfig groovyInterceptorBehaviourConfig;
	
	public CustomUrlBehaviourConfig getCustomUrlBehaviourConfig() {
		return customUrlBehaviourConfig;
	}
	public void setCustomUrlBehaviourConfig(
			CustomUrlBehaviourConfig customUrlBehaviourConfig) {
		this.customUrlBehaviourConfig = customUrlBehaviourConfig;
	}
	
	public void setBlogTransformationBehaviourConfig(
			BlogTransformationBehaviourConfig blogTransformationBehaviourConfig) {
		this.blogTransformationBehaviourConfig = blogTransformationBehaviourConfig;
	}
	public BlogTransformationBehaviourConfig getBlogTransformationBehaviourConfig() {
		return blogTransformationBehaviourConfig;
	}
	
	public void setGroovyInterceptorBehaviourConfig(
			GroovyBehaviourConfig groovyInterceptorBehaviourConfig) {
		this.groovyInterceptorBehaviourConfig = groovyInterceptorBehaviourConfig;
	}
	public GroovyBehaviourConfig getGroovyInterceptorBehaviourConfig() {
		return groovyInterceptorBehaviourConfig;
	}
	
	
}
