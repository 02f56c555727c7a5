/*
 * Stores forum posts and their PostData records through Hibernate. Each write opens its own
 * session, and a final *WithSession helper begins the transaction and issues the calls. The public
 * method then commits, rolls back on failure and closes the session. Reads by id use the
 * HibernateTemplate. List queries by id array, poster, discussion or id range open a session, run
 * a criteria query and close it, so they return detached entities. The helpers are final, but the
 * per-entity deletePost and deletePostData steps can still be overridden.
 */
package no.altavia.immensus.storage.dao.forums;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.core.assertion.Assert;
import no.altavia.commons.core.exceptions.EntityNotFoundException;
import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.forums.Post;
import no.altavia.immensus.storage.domain.forums.PostData;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PostDaoImpl extends BaseDao implements PostDao {

	@Override
	public void createPost(Post post, PostData postdata) {
		assertPostEntities(post, postdata);

		Session s = getHibernateTemplate().getSessionFactory().openSession();

		try {
			saveWithSession(s, post, postdata);
			
			s.getTransaction().commit();
		} catch(RuntimeException e) {
			s.getTransaction().rollback();
			throw e;
		} finally {
			if(s != null) {
				s.close();
			}
		}
	}

	protected final void saveWithSession(Session s, Post post, PostData postdata) {
		s.beginTransaction();
		s.save(post);
		s.save(postdata);
	}

	@Override
	public void deletePostAndData(Post post) {
		if(post == null) {
			throw new EntityNotFoundException();
		}

		Session s = getHibernateTemplate().getSessionFactory().openSession();

		try {
			deleteWithSession(s, post);

			s.getTransaction().commit();
		} catch (Throwable e) {
			s.getTransaction().rollback();
			throw new RuntimeException(e);
		} finally {
			if(s != null) {
				s.close();
			}
		}
	}

	@Override
	public void deletePostAndData(Long postId) {
		// An unknown id gives null from getPost, which the overload turns into
		// EntityNotFoundException.
		Post post = getPost(postId);

		deletePostAndData(post);
	}
	
	protected final void deleteWithSession(Session s, Post post) {
		s.beginTransaction();
		
		deletePostData(s, post);
		deletePost(s, post);
	}
	
	protected void deletePost(Session s, Post post) {
		s.delete(post);
	}
	
	protected void deletePostData(Session s, Post post) {
		// The PostData row is fetched by the post's id, so both share one key; deleteWithSession
		// removes it before the post, and the caller commits both at once.
		s.delete(s.get(PostData.class, post.getId()));
	}

	@Override
	public Post getPost(Long postid) {
		return getHibernateTemplate().get(Post.class, postid);
	}

	@Override
	public PostData getPostData(Long postid) {
		return getHibernateTemplate().get(PostData.class, postid);
	}

	@Override
	public void updatePost(Post post, PostData postdata) {
		assertPostEntities(post, postdata);

		Session s = getHibernateTemplate().getSessionFactory().openSession();

		try {
			updateWithSession(s, post, postdata);

			s.getTransaction().commit();
		} catch(RuntimeException e) {
			s.getTransaction().rollback();
			throw e;
		} finally {
			if(s != null) {
				s.close();
			}
		}
	}

	protected final void updateWithSession(Session s, Post post, PostData postdata) {
		s.beginTransaction();

		s.update(post);

		s.update(postdata);
	}

	@Override
	public List<Post> getPosts(Long ... postIds) {
		Session session = getHibernateTemplate().getSessionFactory().openSession();
		List<Post> results = Lists.newArrayList();
		
		try {
			Criteria criteria = session.createCriteria(Post.class);
			// Varargs let callers pass ids one by one or as an array; they are matched with an IN
			// restriction on id.
			criteria.add(Expression.in("id", postIds));
			results = criteria.list();
		} finally {
			session.close();
		}
		
		return results;
	}

	protected void assertPostEntities(Post post, PostData postdata) {
		Assert.notNull(post, "post");
		Assert.notNull(postdata, "postdata");
	}
	
	@Override
	public List<Long> getIdsWithIdGt(Long id, int offset, int step) {
		Session s = getHibernateTemplate().getSessionFactory().openSession();
		try {

		// Pages through posts by key: only ids strictly above the given id, in ascending order,
		// skipping offset rows and taking up to step. With id 100, offset 0 and step 50, the
		// result is the first 50 ids after 100. Passing the last of those back with offset 0
		// continues the scan.
		Criteria criteria = s.createCriteria(Post.class)
		.add(Restrictions.gt("id", id))
		.addOrder(Order.asc ("id"));
		criteria.setFirstResult(offset);
		criteria.setMaxResults(step);
		// Whole Post entities are loaded and only their ids are copied out, so the returned list
		// keeps the ascending query order.
		List<Post> list = criteria.list();

		List<Long> ids = new ArrayList<Long>();
		for (Post p : list) {
			ids.add(p.getId());
		}

		return ids;
		} finally {
			s.close();
		}
	}

	@Override
	public List<PostData> getPostsData(Long ... postids) {
		List<PostData> list = Lists.newArrayList();

		Session session = getHibernateTemplate().getSessionFactory().openSession();
		try {
			Criteria criteria = session.createCriteria(PostData.class);
			criteria.add(Expression.in("id", postids));
			list = criteria.list();
		} finally {
			session.close();
		}

		return list;
	}
	
	@Override
	public List<Post> getPostsForPoster(Long posterId) {
		Session session = getHibernateTemplate().getSessionFactory().openSession();

		List<Post> postsFromAuthor = Lists.newArrayList();
		try {
			Criteria criteria = session.createCriteria(Post.class);
			// Matches the posterid property exactly; an empty list means the poster has no posts.
			criteria.add(Restrictions.eq("posterid", posterId));
			postsFromAuthor = criteria.list();
		} finally {
			session.close();
		}
		
		return postsFromAuthor;
	}
	
	@Override
	public List<Post> getPostsForDiscussion(Long discussionId) {
		Session session = getHibernateTemplate().getSessionFactory().openSession();

		List<Post> postsFromDiscussion = Lists.newArrayList();
		try {
			Criteria criteria = session.createCriteria(Post.class);
			// Matches the discussionid property exactly, returning every post in that discussion
			// in whatever order the database yields.
			criteria.add(Restrictions.eq("discussionid", discussionId));
			postsFromDiscussion = criteria.list();
		} finally {
			session.close();
		}
		
		return postsFromDiscussion;
	}

	/**
	 * Deletes each post's data and then the post in a single transaction begun here. As with the
	 * other helpers, the caller must commit and close the session.
	 */
	protected final void deletePostsWithSession(Session s, List<Post> posts) {
		s.beginTransaction();

		for(Post post : posts) {
			deletePostData(s, post);
			deletePost(s, post);
		}
	}
}
