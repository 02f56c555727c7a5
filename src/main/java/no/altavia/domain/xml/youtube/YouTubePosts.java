/*
 * Collection type for YouTube posts, adding nothing to GeneralMetaThreadEntries.
 */
package no.altavia.domain.xml.youtube;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;

public class YouTubePosts extends GeneralMetaThreadEntries {		
	
}
