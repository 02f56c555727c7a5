/*
 * Declares a PosterMetaData subtype that adds no members of its own.
 */
package no.altavia.immensus.storage.domain.author;

public class CrmPosterMetaData extends PosterMetaData {

}
