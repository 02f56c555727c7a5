/*
 * Queries and deletes TagCategoryGroup entities with Hibernate. Groups are found by matching their
 * tagging target on its reference, customer id and type. Deletion reloads each group by id before
 * removing it.
 */
package no.altavia.immensus.storage.dao.tagging;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.storage.domain.tagging.TagCategoryGroup;
import no.altavia.immensus.storage.domain.tagging.TaggingTarget;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

public class TagCategoryGroupDaoImpl extends GenericDaoHibernate<TagCategoryGroup,Long> implements TagCategoryGroupDao{

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<TagCategoryGroup> findByGroupForTaggingTarget(TaggingTarget taggingTarget, String groupName) {

        List<TagCategoryGroup> groups = Lists.newArrayList();

        Session session = getSession();

        // The target is matched on its three fields rather than its id, so a TaggingTarget that
        // was never loaded from the database can be passed in.
        String hql = "select taggroup from TagCategoryGroup taggroup inner join taggroup.taggingTarget tt where tt.targetRef=:targetRef and " +
                "tt.customerId=:customerId and tt.type=:type and taggroup.groupName=:groupName";

        Query query = session.createQuery(hql);

        query.setParameter("targetRef", taggingTarget.getTargetRef());
        query.setParameter("customerId", taggingTarget.getCustomerId());
        query.setParameter("type", taggingTarget.getType());
        query.setParameter("groupName",groupName);
        groups = query.list();

        return groups;
    }

    @Override
    @Transactional
    public void deleteGroups(List<TagCategoryGroup> groups) {

        // A null or empty list deletes nothing. Each group is looked up again by id, so only the
        // id of each passed group is used, and all deletes run in one transaction.
        if(!CollectionUtils.isEmpty(groups)){
            for (TagCategoryGroup group:groups){
                TagCategoryGroup groupToDelete = findById(group.getId());
                delete(groupToDelete);
            }
        }

    }
}
