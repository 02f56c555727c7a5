/*
 * Root validation group that BlogPostData, FacebookObject, ForumPostData and YouTubePostData
 * extend.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface FullPost {

}
