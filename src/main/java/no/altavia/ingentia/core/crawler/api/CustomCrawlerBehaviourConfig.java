/*
 * Carries a crawler behaviour's serializable configuration. So far it holds only the behaviour id,
 * which starts as an empty string, and the setter accepts null unchanged.
 */
package no.altavia.ingentia.core.crawler.api;

import java.io.Serializable;

/**
 * Container for configuration of a CustomCrawlerBehaviour implementation
 */
public class CustomCrawlerBehaviourConfig implements Serializable {
	private static final long serialVersionUID = -1560261721744699848L;
	private String behaviourId = "";

	public void setBehaviourId(String behaviourId) {
		this.behaviourId = behaviourId;
	}
	
	public String getBehaviourId() {
		return behaviourId;
	}
}
