package no.altavia.domain.xml.blog;

import java.io.Serializable;

/**
 * One tag of a post. The field is named tag because the XStream XML uses field names.
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tag;

	public Tag() {
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
