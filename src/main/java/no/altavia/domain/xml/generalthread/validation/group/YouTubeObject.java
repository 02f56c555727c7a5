/*
 * Validation group that also runs every constraint declared for PosterOnly.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface YouTubeObject extends PosterOnly {
}
