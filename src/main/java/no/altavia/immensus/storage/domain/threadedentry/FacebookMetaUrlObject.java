/*
 * Serializable holder of two lists of URL strings, enclosed and related, used as the elements of
 * FacebookThreadedEntryMeta's contentUrls; both lists are stored by reference and are null until
 * set.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.io.Serializable;
import java.util.List;

public class FacebookMetaUrlObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> enclosedUrls;
	private List<String> relatedUrls;
	
	public void setRelatedUrls(List<String> relatedUrls) {
		this.relatedUrls = relatedUrls;
	}
	public List<String> getRelatedUrls() {
		return relatedUrls;
	}
	public void setEnclosedUrls(List<String> enclosedUrls) {
		this.enclosedUrls = enclosedUrls;
	}
	public List<String> getEnclosedUrls() {
		return enclosedUrls;
	}
}
