/*
 * Extends a thread entry with the values that place it in a thread: the root post URI, the parent
 * post URI and a sequence number. All three are validated only in the FullPost, SubjectIgnoredPost
 * and CrmComment groups.
 */
package no.altavia.domain.xml.generalthread;

import javax.validation.constraints.Digits;

import no.altavia.domain.xml.generalthread.validation.annotation.AllowNullUriValid;
import no.altavia.domain.xml.generalthread.validation.annotation.UriValid;
import no.altavia.domain.xml.generalthread.validation.enums.UriType;
import no.altavia.domain.xml.generalthread.validation.group.CrmComment;
import no.altavia.domain.xml.generalthread.validation.group.FullPost;
import no.altavia.domain.xml.generalthread.validation.group.SubjectIgnoredPost;

public class GeneralThreadComment extends GeneralThreadEntry
{
	private static final long serialVersionUID = -2925874536608599836L;
	
	@UriValid(groups = {FullPost.class,SubjectIgnoredPost.class,CrmComment.class}, uriType = UriType.URI)
	private String rootPostUri;
	
	/**
	 * Checked with AllowNullUriValid rather than the UriValid used on rootPostUri, with the same
	 * groups and URI type.
	 */
	@AllowNullUriValid(groups = {FullPost.class,SubjectIgnoredPost.class,CrmComment.class}, uriType = UriType.URI)
	private String parentPostUri;
	
	/**
	 * Digits allows up to 1000 integer digits and no fraction, and an int has at most 10 digits,
	 * so any int value passes; unset, it is 0.
	 */
	@Digits(fraction = 0, integer = 1000 ,groups = {FullPost.class,SubjectIgnoredPost.class,CrmComment.class})
	private int sequenceNumber;

	public void setSequenceNumber (int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getSequenceNumber () {
		return sequenceNumber;
	}

	public void setRootPostUri (String rootPostUri) {
		this.rootPostUri = rootPostUri;
	}

	public void setParentPostUri (String parentPostUri) {
		this.parentPostUri = parentPostUri;
	}

	public String getParentPostUri () {
		return parentPostUri;
	}

	public String getRootPostUri () {
		return rootPostUri;
	}
}
