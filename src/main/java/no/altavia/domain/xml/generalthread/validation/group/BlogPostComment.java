/*
 * Validation group; being a subinterface, it also runs SubjectIgnoredPost-group constraints.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface BlogPostComment extends SubjectIgnoredPost {

}
