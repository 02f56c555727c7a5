/*
 * Extends the generic Long-keyed DAO for TaggingTarget with one method that turns a list of
 * targets into a target-to-target map.
 */
package no.altavia.immensus.storage.dao.tagging.source;

import java.util.List;
import java.util.Map;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.tagging.TaggingTarget;

public interface TaggingTargetDao extends GenericDao<TaggingTarget, Long>{
	
	Map<TaggingTarget, TaggingTarget> enrichedTaggingTargets (List<TaggingTarget> taggingTargets);
}
