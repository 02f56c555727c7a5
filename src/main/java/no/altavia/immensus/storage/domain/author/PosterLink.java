package no.altavia.immensus.storage.domain.author;

import java.io.Serializable;

/**
 * A link of a poster profile: its address and relation.
 */
public class PosterLink implements Serializable {

	private static final long serialVersionUID = 3702915521880153316L;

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
