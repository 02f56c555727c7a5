package no.altavia.domain.xml.csurvey;

import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;

/**
 * Keeps tags in its own field through the overrides, and also passes them on to the inherited tags field.
 */
public class CSurveyPost extends GeneralMetaThreadEntry {

	private static final long serialVersionUID = 1942616193244390281L;
	
	private Tag[] tags;

	@Override
	public Tag[] getTags () {
		return tags;
	}

	@Override
	public void setTags (Tag[] tags) {
		this.tags = tags;
		super.setTags(tags);
	}	
}
