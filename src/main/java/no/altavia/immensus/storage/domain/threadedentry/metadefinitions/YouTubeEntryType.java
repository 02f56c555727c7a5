package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Defining different YouTube entry types.
 *
 */
public interface YouTubeEntryType {

    /**
     * Type Code for YouTube video.
     */
    Integer YOUTUBE_VIDEO = 0;

    /**
     * Type Code for YouTube comments.
     */
    Integer YOUTUBE_COMMENTS = 1;

    /**
     * Type Code for YouTube user profile.
     */
    Integer YOUTUBE_USER_PROFILE = 2;
}
