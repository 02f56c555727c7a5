/*
 * Marker subtype of HtmlTransformingBehaviourConfig that adds no fields or methods.
 */
package no.altavia.ingentia.news.config;

public class GroovyBehaviourConfig extends HtmlTransformingBehaviourConfig{

}
