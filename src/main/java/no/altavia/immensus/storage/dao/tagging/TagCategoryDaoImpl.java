/*
 * Finds the TagCategory that joins a tag id and a category id with a criteria query, and returns a
 * single entity from the matches.
 */
package no.altavia.immensus.storage.dao.tagging;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.tagging.TagCategory;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class TagCategoryDaoImpl extends GenericDaoHibernate<TagCategory,Long> implements TagCategoryDao  {

    @Override
    public TagCategory findByTagIdAndCategoryId(Long tagId,Long catetoryId) {

        DetachedCriteria dc = DetachedCriteria.forClass(TagCategory.class);
        // tag.id and category.id compare the foreign key ids of the associations, so no join or
        // alias is needed.
        dc.add(Restrictions.eq("tag.id", tagId));
        dc.add(Restrictions.eq("category.id", catetoryId));
        List<TagCategory> tagCategories = getHibernateTemplate().findByCriteria(dc);
        TagCategory tagCategory = ListUtils.getFirstOrNull(tagCategories);
        return tagCategory;
    }
}
