/*
 * Adds Facebook post details to the shared threaded-entry metadata: a UTC offset, object type,
 * subtitle, summary and a list of URL groups.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.util.List;

public class FacebookThreadedEntryMeta extends ThreadedEntryMeta {

    private static final long serialVersionUID = -126616942388582990L;
    /**
     * The offset is kept as the raw string given; nothing here parses or checks it.
     */
    private String utcOffset;
	private String objectType;
	private String subtitle;
	private String summary;
	/**
	 * Each element must stay serializable for the whole meta to serialize; the list is kept by
	 * reference, not copied.
	 */
	private List<FacebookMetaUrlObject> contentUrls;
	public void setUtcOffset(String utcOffset) {
		this.utcOffset = utcOffset;
	}
	public String getUtcOffset() {
		return utcOffset;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary() {
		return summary;
	}
	public void setContentUrls(List<FacebookMetaUrlObject> contentUrls) {
		this.contentUrls = contentUrls;
	}
	public List<FacebookMetaUrlObject> getContentUrls() {
		return contentUrls;
	}
}
