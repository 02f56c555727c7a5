/*
 * Validation group that also runs every constraint declared for FullPost.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface YouTubePostData extends FullPost {

}
