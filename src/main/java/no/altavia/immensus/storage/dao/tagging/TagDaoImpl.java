/*
 * Implements the tag lookups with Hibernate. The customer-scoped HQL queries link a tag to a
 * customer when one of the tag's tag categories has the same id as a tag category in a group of
 * one of the customer's tagging targets. findByTagNames matches values without any customer.
 */
package no.altavia.immensus.storage.dao.tagging;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.storage.domain.tagging.Tag;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TagDaoImpl extends GenericDaoHibernate<Tag,Long> implements TagDao {

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Tag> findByCustomerIdAndTagNames(Long customerId,List<String> tags) {
        Session session = getSession();
        // join means inner join, so tags without tag categories never appear. distinct removes
        // repeats when a tag reaches the customer through several groups or targets, and only tags
        // whose value is in the list are kept.
        String hql =
        "select distinct tag from Tag as tag join tag.tagCategories as ltc, " +
                "TaggingTarget as target inner join target.tagCategoryGroups as tcg inner join tcg.tagCategories as rtc where " +
                "tag.value in (:tagValue) and " +
                "ltc.id=rtc.id and target.customerId = :customerId " ;

        Query query = session.createQuery(hql);
        query.setParameter("customerId", customerId);
        query.setParameterList("tagValue", tags);
        List<Tag> tagRetults = query.list();
        return tagRetults;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Tag> findTagsByCustomerId(Long customerId) {
        Session session = getSession();

        String hql =
                "select distinct tag from Tag as tag join tag.tagCategories as ltc, " +
                        "TaggingTarget as target inner join target.tagCategoryGroups as tcg inner join tcg.tagCategories as rtc where " +
                        "ltc.id=rtc.id and target.customerId = :customerId " ;

        Query query = session.createQuery(hql);
        query.setParameter("customerId", customerId);
        List<Tag> tags = query.list();
        return tags;
    }


    @Override
    public List<Tag> findByTagNames(List<String> tagNames) {

        // Matches on the value property, so the list holds tag values, and this method declares no
        // @Transactional boundary of its own.
        DetachedCriteria dc = DetachedCriteria.forClass(Tag.class);
        dc.add(Restrictions.in("value" ,tagNames));
        List<Tag> tags = getHibernateTemplate().findByCriteria(dc);
        return tags;
    }
}
