/*
 * Resolves each given tagging target to the stored TaggingTarget with the same targetRef,
 * customerId and type, issuing one criteria query per input. The result maps the inputs to their
 * match, or to null when nothing is stored.
 */
package no.altavia.immensus.storage.dao.tagging;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import no.altavia.commons.hibernate.GenericDaoHibernate;
import no.altavia.immensus.storage.dao.tagging.source.TaggingTargetDao;
import no.altavia.immensus.storage.domain.tagging.TaggingTarget;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class TaggingTargetDaoImpl extends GenericDaoHibernate<TaggingTarget,Long> implements TaggingTargetDao {

    @SuppressWarnings("unchecked")
    @Override
    public Map<TaggingTarget, TaggingTarget> enrichedTaggingTargets(List<TaggingTarget> targets) {

        Map<TaggingTarget, TaggingTarget> taggingTargets = Maps.newHashMap();


        for(TaggingTarget rawTarget:targets){
            DetachedCriteria dc = DetachedCriteria.forClass(TaggingTarget.class);
            dc.add(Restrictions.eq("targetRef", rawTarget.getTargetRef()));
            dc.add(Restrictions.eq("customerId", rawTarget.getCustomerId()));
            dc.add(Restrictions.eq("type", rawTarget.getType()));
            // Collapses duplicate root rows that joined associations can produce, so each stored
            // target appears at most once.
            dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
            List<TaggingTarget> matchedTargets = getHibernateTemplate().findByCriteria(dc);
            TaggingTarget enrichedTarget = getFirstOrNull(matchedTargets);
            // Keys rely on TaggingTarget's equals and hashCode, so two equal inputs share one
            // entry and the later lookup wins.
            taggingTargets.put(rawTarget,enrichedTarget);
        }

        return taggingTargets;
    }


    private TaggingTarget getFirstOrNull(List<TaggingTarget> matchedTargets) {

        if(matchedTargets != null && matchedTargets.size()>0){
            return matchedTargets.get(0);
        }else{
            return null;
        }
     }
}
