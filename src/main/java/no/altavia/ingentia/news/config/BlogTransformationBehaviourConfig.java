/*
 * Serializable blog-specific subtype of HtmlThreadTransformationBehaviourConfig that adds no
 * settings of its own.
 */
package no.altavia.ingentia.news.config;

import java.io.Serializable;

public class BlogTransformationBehaviourConfig extends
		HtmlThreadTransformationBehaviourConfig implements Serializable {
	private static final long serialVersionUID = -9007768099895486171L;

	

}
