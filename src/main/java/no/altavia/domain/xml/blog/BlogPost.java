/*
 * Blog entry type that keeps its tags in its own array field, overriding the inherited tag
 * accessors.
 */
package no.altavia.domain.xml.blog;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;

public class BlogPost extends GeneralMetaThreadEntry {

	private static final long serialVersionUID = -7241107739323771328L;
	private Tag[] tags;
	
	@Override
	public Tag[] getTags() {
		return tags;
	}

	@Override
	public void setTags(Tag[] tags) {
		this.tags = tags;
	}
	
	
}
