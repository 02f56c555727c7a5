/*
 * Adds a zone id, empty by default, to the inherited behaviour execution constraint.
 */
package no.altavia.ingentia.news.utils;

import no.altavia.ingentia.core.crawler.util.BehaviourExecuteConstraint;

public class ZoneBehaviourConstraint extends BehaviourExecuteConstraint{
	
	private String zoneId = "";
	
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
	public String getZoneId() {
		return zoneId;
	}
	
}
