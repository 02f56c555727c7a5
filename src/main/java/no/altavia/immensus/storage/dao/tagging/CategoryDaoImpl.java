/*
 * Implements the category lookups with Hibernate. A criteria query filters by metadata alone,
 * while two HQL queries reach a customer's categories by joining each category's tag categories to
 * those in the tag category groups of the customer's tagging targets. The customer queries take
 * their session inside a REQUIRED transaction, joining an existing one or starting a new one.
 */
package no.altavia.immensus.storage.dao.tagging;

import java.util.List;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.storage.domain.tagging.Category;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CategoryDaoImpl extends GenericDaoHibernate<Category,Long> implements CategoryDao {

    @Override
    public List<Category> findByCategoryMetas(List<String> catetoryMeta) {

        DetachedCriteria dc = DetachedCriteria.forClass(Category.class);
        // Keeps categories whose metaData equals any value in the list, regardless of customer.
        dc.add(Restrictions.in("metaData", catetoryMeta));
        List<Category> categories = getHibernateTemplate().findByCriteria(dc);
        return categories;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Category> findCategoriesByCustomerId(Long customerId) {

        Session session = getSession();
        // A category qualifies when one of its tag categories has the same id as a tag category in
        // a group of a target with this customer id. distinct collapses the repeats when several
        // groups or targets lead to the same category.
        String hql =
                "select distinct category from Category as category inner join category.tagCategories as ltc, " +
                        "TaggingTarget as target inner join target.tagCategoryGroups as tcg inner join tcg.tagCategories as rtc where " +
                        "ltc.id = rtc.id and target.customerId =:customerId";

        Query query = session.createQuery(hql);
        query.setParameter("customerId", customerId);
        List<Category> categories = query.list();
        return categories;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public List<Category> findCategoriesByCustomerIdAndMetas(Long customerId,List<String> catetoryMeta) {

        Session session = getSession();
        String hql =
                "select distinct category from Category as category inner join category.tagCategories as ltc, " +
                        "TaggingTarget as target inner join target.tagCategoryGroups as tcg inner join tcg.tagCategories as rtc where " +
                        "category.metaData in (:metaData) and ltc.id = rtc.id and target.customerId =:customerId";


        Query query = session.createQuery(hql);
        query.setParameter("customerId", customerId);
        // setParameterList expands the list into the in clause, one bound value per element.
        query.setParameterList("metaData", catetoryMeta);
        List<Category> categories = query.list();
        return categories;
    }
}
