/*
 * Extends the thread comment with two maps from key to list of strings, one for post metadata and
 * one for author metadata. When validation runs for one of the listed groups, MetaMapValid checks
 * each map with its own MetaType.
 */
package no.altavia.domain.xml.generalthread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.domain.xml.generalthread.validation.annotation.MetaMapValid;
import no.altavia.domain.xml.generalthread.validation.enums.MetaType;
import no.altavia.domain.xml.generalthread.validation.group.CrmComment;
import no.altavia.domain.xml.generalthread.validation.group.CrmObject;
import no.altavia.domain.xml.generalthread.validation.group.FacebookCommentObject;
import no.altavia.domain.xml.generalthread.validation.group.FacebookObject;
import no.altavia.domain.xml.generalthread.validation.group.TwitterPost;
import no.altavia.domain.xml.generalthread.validation.group.YouTubePostData;

public class GeneralMetaThreadComment extends GeneralThreadComment {

	private static final long serialVersionUID = -86100813744809394L;

	/**
	 * Both maps start as empty HashMaps, but the setters accept any map, including null, which
	 * replaces the empty default. The getters return the live map, so callers can add entries in
	 * place.
	 */
	@MetaMapValid(metaType=MetaType.PostMeta,groups={TwitterPost.class,FacebookObject.class,FacebookCommentObject.class,YouTubePostData.class,CrmObject.class,CrmComment.class})
	private Map<String,List<String>> meta = new HashMap<String,List<String>>();

	@MetaMapValid(metaType=MetaType.AuthorMeta,groups={TwitterPost.class,FacebookObject.class,FacebookCommentObject.class,YouTubePostData.class,CrmObject.class,CrmComment.class})
	private Map<String, List<String>> authorMeta = new HashMap<String, List<String>>();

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
