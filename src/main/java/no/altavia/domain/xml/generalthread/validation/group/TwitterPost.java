/*
 * Validation group that also runs every constraint declared for SubjectIgnoredPost.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface TwitterPost extends SubjectIgnoredPost {

}
