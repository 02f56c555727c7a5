/*
 * Represents one post in a thread as a serializable bean with author, subject, URIs, links,
 * timestamp, message and tags. Bean validation annotations constrain these fields by group, so the
 * fields required depend on the group a caller validates with. FullPost checks all of them,
 * SubjectIgnoredPost skips the subject, PosterOnly checks just the three author fields, and
 * CrmComment checks author, authorUri, uri, timestamp and tags but not links or message. Two
 * helpers test blankness with StringUtils.isBlank, which treats null, empty and whitespace-only
 * strings alike.
 */
package no.altavia.domain.xml.generalthread;

import java.io.Serializable;

import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.validation.annotation.MessageValid;
import no.altavia.domain.xml.generalthread.validation.annotation.TagsValid;
import no.altavia.domain.xml.generalthread.validation.annotation.TimeZoneNormalizedFuture;
import no.altavia.domain.xml.generalthread.validation.annotation.UriValid;
import no.altavia.domain.xml.generalthread.validation.enums.UriType;
import no.altavia.domain.xml.generalthread.validation.group.CrmComment;
import no.altavia.domain.xml.generalthread.validation.group.FullPost;
import no.altavia.domain.xml.generalthread.validation.group.PosterOnly;
import no.altavia.domain.xml.generalthread.validation.group.SubjectIgnoredPost;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.URL;

public class GeneralThreadEntry implements Serializable
{
	private static final long serialVersionUID = -1468667499215418620L;

	@NotBlank(groups = {FullPost.class,SubjectIgnoredPost.class,PosterOnly.class,CrmComment.class},message = "Author may not be empty or null!")
	private String author;

	@UriValid(groups = {FullPost.class,SubjectIgnoredPost.class,PosterOnly.class,CrmComment.class}, uriType = UriType.AUTHOR_URI)
	private String authorUri;

	/**
	 * The link carries both URL and NotBlank because URL on its own accepts null; CrmComment is
	 * absent here, so CRM comments need no author link.
	 */
	@URL (groups = {FullPost.class,SubjectIgnoredPost.class,PosterOnly.class})
	@NotBlank(groups = {FullPost.class,SubjectIgnoredPost.class,PosterOnly.class},message = "Author link may not be empty or null!")
	private String authorLink;

	@NotBlank(groups = {FullPost.class},message = "Subject may not be empty or null!")
	private String subject;

	@UriValid(groups = {FullPost.class,SubjectIgnoredPost.class,CrmComment.class}, uriType = UriType.URI)
	private String uri;

	@URL(groups = {FullPost.class,SubjectIgnoredPost.class})
	@NotBlank(groups = {FullPost.class,SubjectIgnoredPost.class},message = "Link may not be empty or null!")
	private String link;

	/**
	 * Kept as a String; no parsing happens in this class.
	 */
	@TimeZoneNormalizedFuture(groups = {FullPost.class,SubjectIgnoredPost.class,CrmComment.class})
	private String timestamp;

	@MessageValid(groups = {FullPost.class,SubjectIgnoredPost.class},message = "Message may not be empty or null!")
	private String message;

	/**
	 * Validated by TagsValid; the array is stored by reference, so the getter hands back the same
	 * array the setter received.
	 */
	@TagsValid(groups = {FullPost.class,SubjectIgnoredPost.class,CrmComment.class})
	private Tag[] tags;

	public String getAuthor () {
		return author;
	}

	public String getAuthorUri () {
		return authorUri;
	}

	public String getAuthorLink () {
		return authorLink;
	}

	public String getSubject () {
		return subject;
	}

	public String getUri () {
		return uri;
	}

	public String getLink () {
		return link;
	}

	public String getTimestamp () {
		return timestamp;
	}

	public String getMessage () {
		return message;
	}

	public void setAuthor (String author) {
		this.author = author;
	}

	public void setAuthorUri (String authorUri) {
		this.authorUri = authorUri;
	}

	public void setAuthorLink (String authorLink) {
		this.authorLink = authorLink;
	}

	public void setSubject (String subject) {
		this.subject = subject;
	}

	public void setUri (String uri) {
		this.uri = uri;
	}

	public void setLink (String link) {
		this.link = link;
	}

	public void setTimestamp (String timestamp) {
		this.timestamp = timestamp;
	}

	public void setMessage (String message) {
		this.message = message;
	}

	public void setTags (Tag[] tags) {
		this.tags = tags;
	}

	public Tag[] getTags () {
		return tags;
	}

	/**
	 * Check if this entry is main post in thread.
	 * 
	 * @return true if the uri is not blank
	 */
	public boolean containsMainPost () {
		// Looks only at uri: a null or whitespace-only uri gives false, and any non-blank uri
		// gives true, even on the comment subclass, which inherits this field.
		boolean uriNotBlank = !StringUtils.isBlank(uri);
		return uriNotBlank;
	}

	/**
	 * Checks if all text fields of this entry are blank.
	 * 
	 * @return true if all fields are blank
	 */

	public boolean isAllFieldsInGeneralThreadEntryBlank () {
		boolean authorBlank = StringUtils.isBlank(author);
		boolean authorUriBlank = StringUtils.isBlank(authorUri);
		boolean authorLinkBlank = StringUtils.isBlank(authorLink);
		boolean subjectLinkBlank = StringUtils.isBlank(subject);
		boolean uriLinkBlank = StringUtils.isBlank(uri);
		boolean linkBlank = StringUtils.isBlank(link);
		boolean timestampBlank = StringUtils.isBlank(timestamp);
		boolean messageBlank = StringUtils.isBlank(message);

		// Joins the eight checks with &&, so one non-blank field, for example author "x" with the
		// rest null, makes the result false; tags are not examined.
		boolean allFieldsBlank = authorBlank && authorUriBlank && authorLinkBlank && subjectLinkBlank
				&& uriLinkBlank && linkBlank && timestampBlank && messageBlank;
		return allFieldsBlank;
	}
}
