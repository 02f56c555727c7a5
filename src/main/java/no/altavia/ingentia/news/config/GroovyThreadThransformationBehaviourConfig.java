/*
 * Subtype of HtmlThreadTransformationBehaviourConfig that adds nothing and inherits all its
 * settings.
 */
package no.altavia.ingentia.news.config;

public class GroovyThreadThransformationBehaviourConfig extends
        HtmlThreadTransformationBehaviourConfig {

}
