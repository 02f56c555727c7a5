package no.altavia.common.serialization.json.activitystream.gnip;

import java.io.Serializable;

/**
 * One link of a Gnip actor: its address and relation.
 */
public class GnipActorLink implements Serializable {

	private static final long serialVersionUID = 1L;

	private String href;
	private String rel;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}
}
