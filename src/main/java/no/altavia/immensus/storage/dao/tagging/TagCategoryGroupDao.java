/*
 * Declares, beyond GenericDao, a lookup of a tagging target's category groups by group name and a
 * bulk deletion of a list of groups.
 */
package no.altavia.immensus.storage.dao.tagging;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.tagging.TagCategoryGroup;
import no.altavia.immensus.storage.domain.tagging.TaggingTarget;

public interface TagCategoryGroupDao extends GenericDao<TagCategoryGroup,Long>{

    public List<TagCategoryGroup> findByGroupForTaggingTarget(TaggingTarget taggingTarget,String groupName);

    public void deleteGroups(List<TagCategoryGroup> tagCategoryGroups);
}
