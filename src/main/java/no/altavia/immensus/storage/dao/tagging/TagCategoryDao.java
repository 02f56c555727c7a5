/*
 * Adds to GenericDao a lookup of the TagCategory that links a given tag to a given category.
 */
package no.altavia.immensus.storage.dao.tagging;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.tagging.TagCategory;

public interface TagCategoryDao extends GenericDao<TagCategory,Long>{

    public TagCategory findByTagIdAndCategoryId(Long tagId,Long categoryId);
}
