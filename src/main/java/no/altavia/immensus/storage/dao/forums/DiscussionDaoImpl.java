/*
 * Stores discussions and their data records through Hibernate, writing each pair in one
 * transaction on a session this class opens itself. Each public write checks its input, opens a
 * session and calls a protected *WithSession helper, which begins the transaction and issues the
 * save, update or delete calls. The public method then commits, or on a RuntimeException rolls
 * back and rethrows, and always closes the session in finally. The helpers never commit, so an
 * override must leave commit to the caller. Single reads use the HibernateTemplate; array reads
 * open a short-lived session and run an id IN query.
 */
package no.altavia.immensus.storage.dao.forums;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.core.assertion.Assert;
import no.altavia.commons.core.exceptions.EntityNotFoundException;
import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.forums.Discussion;
import no.altavia.immensus.storage.domain.forums.DiscussionData;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;

public class DiscussionDaoImpl extends BaseDao implements DiscussionDao {

	@Override
	public void createDiscussion(Discussion discussion, DiscussionData discussiondata) {
		assertDiscussionEntities(discussion, discussiondata);
		
		Session session = getSessionFactory().openSession();
		
		try {
			saveWithSession(session, discussion, discussiondata);
			
			session.getTransaction().commit();
		} catch(RuntimeException e) {
			session.getTransaction().rollback();
			throw e;
		} finally {
			if(session != null) {
				session.close();
			}
		}
	}

	/**
	 * The transaction begun here stays open; the discussion is saved before its data, and
	 * createDiscussion commits both together.
	 */
	protected void saveWithSession(Session session, Discussion discussion, DiscussionData discussiondata) {
		session.beginTransaction();
		session.save(discussion);
		session.save(discussiondata);
	}

	@Override
	public void deleteDiscussionAndData(Discussion discussion) {
		// A null argument, which also covers a lookup by id that found nothing, is reported as
		// EntityNotFoundException before any session is opened.
		if(discussion == null) {
			throw new EntityNotFoundException();
		}
		
		Session session = getSessionFactory().openSession();

		try {
			deleteWithSession(session, discussion);
			
			session.getTransaction().commit();
		} catch(RuntimeException e) {
			session.getTransaction().rollback();
			throw e;
		} finally {
			if(session != null) {
				session.close();
			}
		}
	}

	@Override
	public void deleteDiscussionAndData(Long discussionid) {
		// HibernateTemplate.get yields null for an unknown id, so that case ends in
		// EntityNotFoundException from the overload below.
		Discussion discussion = getDiscussion(discussionid);
		
		deleteDiscussionAndData(discussion);
	}
	
	protected void deleteWithSession(Session session, Discussion discussion) {
		session.beginTransaction();
		
		deleteDiscussionData(session, discussion);
		deleteDiscussion(session, discussion);
	}
	
	protected void deleteDiscussion(Session session, Discussion discussion) {
		session.delete(discussion);
	}
	
	protected void deleteDiscussionData(Session session, Discussion discussion) {
		// The data record is loaded by the discussion's own id, so both records share one key; it
		// is deleted ahead of the discussion within the same transaction.
		session.delete(session.get(DiscussionData.class, discussion.getId()));
	}

	@Override
	public Discussion getDiscussion(Long discussionid) {
		return getHibernateTemplate().get(Discussion.class, discussionid);
	}

	@Override
	public DiscussionData getDiscussionData(Long discussionid) {
		return getHibernateTemplate().get(DiscussionData.class, discussionid);
	}

	@Override
	public void updateDiscussion(Discussion discussion, DiscussionData discussiondata) {
		assertDiscussionEntities(discussion, discussiondata);
		
		Session session = getSessionFactory().openSession();
		
		try {
			updateWithSession(session, discussion, discussiondata);
			
			session.getTransaction().commit();
		} catch(RuntimeException e) {
			session.getTransaction().rollback();
			throw e;
		} finally {
			if(session != null) {
				session.close();
			}
		}
	}

	protected void updateWithSession(Session session, Discussion discussion, DiscussionData discussiondata) {
		session.beginTransaction();
		session.update(discussion);
		
		session.update(discussiondata);
	}

	@Override
	public List<DiscussionData> getDiscussionDatas(Long[] discussionIds) {
		// The session is closed before returning, so the entities come back detached; the empty
		// list is only a starting value and is replaced by the query result.
		Session session = getHibernateTemplate().getSessionFactory().openSession();
		List<DiscussionData> discussionData = new ArrayList<DiscussionData>();
		
		try {
			Criteria criteria = session.createCriteria(DiscussionData.class);
			criteria.add(Expression.in("id", discussionIds));
			discussionData = criteria.list();
		} finally {
			session.close();
		}
		
		return discussionData;
	}

	@Override
	public List<Discussion> getDiscussions(Long[] discussionIds) {
		Session session = getHibernateTemplate().getSessionFactory().openSession();
		List<Discussion> discussions= Lists.newArrayList();
		try {
			Criteria criteria = session.createCriteria(Discussion.class);
			criteria.add(Expression.in("id", discussionIds));
			discussions = criteria.list();	
		} finally {
			session.close();
		}
		
		return discussions;
	}

	/**
	 * Create and update write the discussion and its data as a pair, so both must be non-null
	 * before a session is opened.
	 */
	protected void assertDiscussionEntities(Discussion discussion, DiscussionData discussiondata) {
		Assert.notNull(discussion, "discussion");
		Assert.notNull(discussiondata, "discussiondata");
	}
}
