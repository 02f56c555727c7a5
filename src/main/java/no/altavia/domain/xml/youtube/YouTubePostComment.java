/*
 * YouTube comment type adding nothing to the inherited GeneralMetaThreadComment data.
 */
package no.altavia.domain.xml.youtube;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadComment;

public class YouTubePostComment extends GeneralMetaThreadComment {

	private static final long serialVersionUID = -3262556305657683672L;
	
		
}
