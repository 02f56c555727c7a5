/*
 * Declares a lookup that maps each tagging target to its tag values, limited to the requested
 * categories.
 */
package no.altavia.immensus.storage.services;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.tagging.TaggingTarget;
import no.altavia.immensus.storage.services.domain.SourceTagMap;

public interface TaggingService {

	public Map<TaggingTarget, List<SourceTagMap>> getTagForTargets(List<TaggingTarget> sources, List<String> categoriesToExport);

}
