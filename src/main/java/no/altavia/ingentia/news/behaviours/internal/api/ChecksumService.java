package no.altavia.ingentia.news.behaviours.internal.api;

/**
 * ENTYR_TYPE is the thread type the checksum is built from. entryType selects which fields are
 * used.
 */
public interface ChecksumService<ENTYR_TYPE> {

    /**
     * Generate checksum for a thread.
     *
     * @param thread
     * @param entryType
     * @return a checksum as a String.
     * @throws IllegalArgumentException when the thread is in an criteria not described in the spesific implenetation
     */
    String build(ENTYR_TYPE thread, Integer entryType);

}
