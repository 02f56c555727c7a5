/*
 * Holds the blog metadata key "rating" and inherits the common entry metadata keys through
 * MetaDefinition.
 */
package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

public class BlogMetaDefinition implements MetaDefinition {

    /**
     * The rating.
     */
    public static final String RATING = "rating";

}
