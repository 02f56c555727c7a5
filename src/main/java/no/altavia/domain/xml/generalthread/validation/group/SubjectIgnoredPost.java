/*
 * Root validation group that BlogPostComment, FacebookCommentObject and TwitterPost extend.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface SubjectIgnoredPost {

}
