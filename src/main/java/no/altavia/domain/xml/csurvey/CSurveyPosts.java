/*
 * Adds nothing to GeneralMetaThreadEntries; it only gives the same entry array its own type.
 */
package no.altavia.domain.xml.csurvey;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;

public class CSurveyPosts extends GeneralMetaThreadEntries {
	
}
