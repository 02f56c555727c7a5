/*
 * Adds post metadata, author metadata and a third map to a thread entry that can carry comments.
 * The first two maps carry MetaMapValid constraints for their listed groups. The author map's list
 * also includes FacebookFanPageObject, which the post map's list does not. transientMeta has no
 * constraint annotation, so bean validation does not check it.
 */
package no.altavia.domain.xml.generalthread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.domain.xml.generalthread.validation.annotation.MetaMapValid;
import no.altavia.domain.xml.generalthread.validation.enums.MetaType;
import no.altavia.domain.xml.generalthread.validation.group.CrmObject;
import no.altavia.domain.xml.generalthread.validation.group.FacebookCommentObject;
import no.altavia.domain.xml.generalthread.validation.group.FacebookFanPageObject;
import no.altavia.domain.xml.generalthread.validation.group.FacebookObject;
import no.altavia.domain.xml.generalthread.validation.group.TwitterPost;
import no.altavia.domain.xml.generalthread.validation.group.YouTubePostData;

public class GeneralMetaThreadEntry extends GeneralThreadEntryWithComments {

	private static final long serialVersionUID = 5221576147097172241L;

	@MetaMapValid(metaType=MetaType.PostMeta,groups={TwitterPost.class,FacebookObject.class,FacebookCommentObject.class,YouTubePostData.class,CrmObject.class})
	private Map<String,List<String>> meta = new HashMap<String,List<String>>();
	
	@MetaMapValid(metaType=MetaType.AuthorMeta,groups={TwitterPost.class,FacebookObject.class,FacebookCommentObject.class,FacebookFanPageObject.class, YouTubePostData.class,CrmObject.class})
	private Map<String, List<String>> authorMeta = new HashMap<String, List<String>>();
	
	/**
	 * This is an ordinary field, not marked with the transient keyword, so it is serialized along
	 * with the other maps. Like them, it starts empty and its getter returns the live map.
	 */
	private Map<String,List<String>> transientMeta = new HashMap<String,List<String>>();
	
	public void setTransientMeta (Map<String,List<String>> transientMeta) {
		this.transientMeta = transientMeta;
	}

	public Map<String,List<String>> getTransientMeta () {
		return transientMeta;
	}
	
	public void setMeta (Map<String,List<String>> meta) {
		this.meta = meta;
	}

	public Map<String,List<String>> getMeta () {
		return meta;
	}

	public void setAuthorMeta (Map<String, List<String>> authorMeta) {
		this.authorMeta = authorMeta;
	}

	public Map<String, List<String>> getAuthorMeta () {
		return authorMeta;
	}
}
