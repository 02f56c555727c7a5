/*
 * Root validation group that FacebookFanPageObject and YouTubeObject extend.
 */
package no.altavia.domain.xml.generalthread.validation.group;

public interface PosterOnly {

}
