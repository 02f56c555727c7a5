/*
 * Insertion-ordered map from category metadata to tag value for one group.
 */
package no.altavia.immensus.storage.services.domain;

import java.util.LinkedHashMap;

public class SourceTagMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = -6935353332424557852L;

}
