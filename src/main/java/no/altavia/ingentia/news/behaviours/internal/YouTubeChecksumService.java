/*
 * Builds a recrawl checksum string for the first entry of a YouTubePosts thread, choosing its
 * inputs by entry type: video statistics from meta, the thread's comment count, or the author's
 * subscriber count. build first checks that the thread's first entry exists and is a YouTubePost.
 * generateChecksum then sends it to one of three generators, and all of them pass their values to
 * the same ChecksumBuilder, which the setter can replace. An entry type matching none of the three
 * gives a null checksum. A missing or non-numeric count ends in IllegalArgumentException or
 * ChecksumServiceException.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.lang.ListUtils;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.youtube.YouTubePost;
import no.altavia.domain.xml.youtube.YouTubePosts;
import no.altavia.immensus.storage.domain.threadedentry.metadefinitions.YouTubeEntryType;
import no.altavia.immensus.storage.utils.recrawl.ChecksumBuilder;
import no.altavia.immensus.storage.utils.recrawl.YouTubeRecrawlChecksumBuilder;
import no.altavia.ingentia.news.behaviours.internal.api.ChecksumService;
import no.altavia.ingentia.news.error.ChecksumServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YouTubeChecksumService implements ChecksumService<YouTubePosts> {

    /**
     * Meta key read for the comment count; getNumberOfCommentsField exposes the same key.
     */
    private final String NUMBER_OF_COMMENTS_FIELD = "numberofcomments";
    /**
     * Default builder, shared by all three generators until setChecksumBuilder replaces it.
     */
    private ChecksumBuilder<Integer> checksumBuilder = new YouTubeRecrawlChecksumBuilder();
    Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Generate checksum
     */
    @Override
    public String build(YouTubePosts thread, Integer entryType) throws IllegalArgumentException {
        // Throws IllegalArgumentException before any logging if the thread has no first entry or
        // it is not a YouTubePost.
        YouTubePost youtubeEntry = getEntryFromThread(thread);
        // The logged URI comes from the same lookup the comment checksum uses and may be null.
        log.debug("Generating checksum for {} with entrytype {}", getUriForChecksum(youtubeEntry), entryType);
        String checksum = generateChecksum(entryType, youtubeEntry);
        log.debug("Returning generated checksum: {}", checksum);
        return checksum;
    }

    /**
     * Returns null when entryType matches none of the three branches.
     */
    private String generateChecksum(Integer entryType, YouTubePost youtubeEntry) {
        String checksum = null;
        if (entryType == YouTubeEntryType.YOUTUBE_VIDEO) {
            checksum = generateVideoChecksum(youtubeEntry, entryType);
        } else if (entryType == YouTubeEntryType.YOUTUBE_COMMENTS) {
            checksum = generateCommentChecksum(youtubeEntry, entryType);
        } else if (entryType == YouTubeEntryType.YOUTUBE_USER_PROFILE) {
            checksum = generateProfileChecksum(youtubeEntry, entryType);
        }
        return checksum;
    }

    private String generateVideoChecksum(YouTubePost youtubeEntry, Integer entryType) {
        Map<String, List<String>> meta = youtubeEntry.getMeta();
        String favouriteCount = ListUtils.getFirstOrNull(meta.get("favoritecount"));
        String numberOfRatings = ListUtils.getFirstOrNull(meta.get("numberofraters"));
        String averageRating = ListUtils.getFirstOrNull(meta.get("averagerating"));
        String viewCount = ListUtils.getFirstOrNull(meta.get("viewcount"));
        String uri = youtubeEntry.getUri();
        // Values go to the builder by position, so reordering these arguments gives a different
        // input for the same post.
        String videoChecksum = getChecksumBuilder().build(entryType, uri, favouriteCount, numberOfRatings, averageRating, viewCount);
        return videoChecksum;
    }

    private String generateProfileChecksum(YouTubePost youtubeEntry, Integer entryType) {
        String authorUri = youtubeEntry.getAuthorUri();
        // A missing subscribers value reaches Integer.parseInt as null, which throws
        // NumberFormatException and is rethrown as ChecksumServiceException.
        int subscribers = parseAsInt(getFirstValueFromAuthorMetaField(youtubeEntry, "subscribers"));
        // Fixed at 0, so the profile checksum varies only with the author URI and subscriber
        // count.
        int subscriptions = 0;
        String profileChecksum = getChecksumBuilder().build(entryType, authorUri, subscribers, subscriptions);
        return profileChecksum;
    }

    private String generateCommentChecksum(YouTubePost youtubeEntry, Integer entryType) {
        String commentChecksum = null;
        String uri = getUriForChecksum(youtubeEntry);
        // Without a URI the checksum stays null and the comment count is never read, so a missing
        // count cannot throw in that case.
        if (uri != null) {
            commentChecksum = getChecksumBuilder().build(entryType, uri, numberOfCommentsInThread(youtubeEntry));
        }
        return commentChecksum;
    }

    private String getUriForChecksum(YouTubePost youtubeEntry) {
        String uri = null;
        if (youtubeEntry.containsMainPost()) {
            uri = youtubeEntry.getUri();
        } else {
            GeneralThreadComment[] generalThreadEntryComments = youtubeEntry.getGeneralThreadEntryComments();
            // With no main post and a null or empty comment array, no URI is found and null is
            // returned.
            if ((generalThreadEntryComments != null) && (generalThreadEntryComments.length > 0)) {
                uri = generalThreadEntryComments[0].getRootPostUri();
            }
        }

        return uri;
    }

    private int numberOfCommentsInThread(YouTubePost youtubeEntry) {
        String numberOfComments = getMetaValue(youtubeEntry, NUMBER_OF_COMMENTS_FIELD);
        return parseAsInt(numberOfComments);
    }

    private String getMetaValue(YouTubePost youtubeEntry, String field) {
        Map<String, List<String>> youtubeEntryMeta = youtubeEntry.getMeta();
        // Fails with the given message when the entry has no meta map at all.
        ExceptionThrowers.iae.throwIfNull(youtubeEntryMeta, "The meta field is null.");
        List<String> list = youtubeEntryMeta.get(field);
        // Only the first value of the field's list is used; an absent key or empty list leads to
        // the null check below.
        String numberOfComments = ListUtils.getFirstOrNull(list);
        String message = String.format("The number of comments for field %s is null.", field);
        ExceptionThrowers.iae.throwIfNull(numberOfComments, message);
        return numberOfComments;
    }

    private int parseAsInt(String numberOfComments) {
        int value = 0;
        try {
            // E.g. "12" gives 12; "12a" or null throws NumberFormatException, which is wrapped
            // with the offending text.
            value = Integer.parseInt(numberOfComments);
        } catch (NumberFormatException e) {
            throw new ChecksumServiceException(String.format("Attempted to parse an invalid String to integer when generating checksum for youtube recrawl entry: %s", numberOfComments), e);
        }
        return value;
    }

    /**
     * Returns the first value of the author meta field, e.g. ["1500", "x"] gives "1500"; gives
     * null if author meta is null, the field is absent or its list is empty.
     */
    private String getFirstValueFromAuthorMetaField(YouTubePost youtubeEntry, String field) {
        String valueOfField = null;
        Map<String, List<String>> authorMeta = youtubeEntry.getAuthorMeta();
        if (authorMeta != null) {
            List<String> subscribers = authorMeta.get(field);
            if (subscribers != null && subscribers.size() > 0) {
                valueOfField = subscribers.get(0);
            }
        }
        return valueOfField;
    }

    private YouTubePost getEntryFromThread(YouTubePosts thread) throws IllegalArgumentException {
        GeneralThreadEntry[] entries = thread.getGeneralThreadEntries();
        // The null/empty check must run first so that validateIsYouTubeEntry can read entries[0]
        // without failing.
        validateNotNullOrEmpty(entries);
        validateIsYouTubeEntry(entries);
        // The cast cannot fail here because validateIsYouTubeEntry has already checked the type.
        YouTubePost entry = (YouTubePost) entries[0];
        return entry;
    }

    private void validateIsYouTubeEntry(GeneralThreadEntry[] entries) {
        GeneralThreadEntry entry = entries[0];
        if (!(entry instanceof YouTubePost)) {
            String message = String.format("Attempted to generate checksum for a thread where the mainpost was not an YouTube post. The post was of type: %s", entry.getClass());
            throw new IllegalArgumentException(message);
        }
    }

    private void validateNotNullOrEmpty(GeneralThreadEntry[] entries) {
        if (entries == null || entries.length == 0) {
            String message = "Attempted to generate checksum for a youtube-thread without mainpost";
            throw new IllegalArgumentException(message);
        }
    }

    /***
     * Get the {@link ChecksumBuilder} used by this instance.
     *
     * @return an instance of {@link ChecksumBuilder}
     */
    public ChecksumBuilder<Integer> getChecksumBuilder() {
        return checksumBuilder;
    }

    /**
     * Set the {@link ChecksumBuilder} for this {@link ChecksumService}
     *
     * @param checksumBuilder a {@link ChecksumBuilder}
     */
    public void setChecksumBuilder(ChecksumBuilder<Integer> checksumBuilder) {
        this.checksumBuilder = checksumBuilder;
    }

    /**
     * To make the field public to other classes.
     *
     * @return the constant field value of NUMBER_OF_COMMENTS_FIELD
     */
    public String getNumberOfCommentsField() {
        return NUMBER_OF_COMMENTS_FIELD;
    }

}
