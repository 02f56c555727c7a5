/*
 * Checks that posts and discussions go to the database of the shard their id falls in, by writing
 * one id in the first block and one in the second. The placement is then read with plain JDBC on
 * each shard's own connection, outside the sharded session factory. Reads, updates and deletes
 * through the DAOs are also checked. Contexts are shared by all tests: one Spring context per
 * class, fresh ids per test, and a tearDown that removes whatever either id left behind.
 */
package no.altavia.immensus.storage.dao.forums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.altavia.commons.sharding.hibernate.ShardConfigurations;
import no.altavia.immensus.storage.domain.forums.Discussion;
import no.altavia.immensus.storage.domain.forums.DiscussionData;
import no.altavia.immensus.storage.domain.forums.Post;
import no.altavia.immensus.storage.domain.forums.PostData;

import org.hibernate.HibernateException;
import org.hibernate.shards.cfg.ShardConfiguration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Posts and discussions through forumSessionFactory on the two MariaDB shards of
 * forums-shards.properties, where each shard holds a block of 1000000000 ids.
 */
public class ForumDaoShardingTest {

	/**
	 * The size of each shard's id block. Adding it to an id in shard 0 gives the matching id in
	 * shard 1.
	 */
	private static final long PER_SHARD = 1000000000L;

	/**
	 * The context is started once for the class and closed after all tests, so the DAOs and shard
	 * connections are shared by all tests.
	 */
	private static ClassPathXmlApplicationContext context;

	private PostDao postDao;
	private DiscussionDao discussionDao;
	private long low;
	private long high;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("no/altavia/immensus/storage/contexts/storage-forums-context.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void setUp() {
		postDao = context.getBean(PostDao.class);
		discussionDao = context.getBean(DiscussionDao.class);
		// currentTimeMillis() modulo 999999990 lies in 0 to 999999989, so low lies in 1 to
		// 999999990, inside the first block, and high lands in the second block. For example, a
		// remainder of 5 gives low 6 and high 1000000006.
		low = 1 + System.currentTimeMillis() % (PER_SHARD - 10);
		high = low + PER_SHARD;
	}

	@After
	public void tearDown() {
		// Tests may delete a row themselves or fail early, so each id is checked before deletion
		// and both posts and discussions are cleared.
		for (long id : new long[] { low, high }) {
			if (postDao.getPost(id) != null) {
				postDao.deletePostAndData(id);
			}
			if (discussionDao.getDiscussion(id) != null) {
				discussionDao.deleteDiscussionAndData(id);
			}
		}
	}

	private Post post(long id, long discussionId) {
		Post post = new Post();
		post.setId(id);
		post.setDiscussionid(discussionId);
		// The poster id is always the discussion id plus one, so discussion 11 gives poster 12,
		// which the poster lookup relies on.
		post.setPosterid(discussionId + 1);
		return post;
	}

	private PostData postData(long id, String subject) {
		PostData data = new PostData();
		data.setId(id);
		data.setSubject(subject);
		return data;
	}

	private Discussion discussion(long id) {
		Discussion discussion = new Discussion();
		discussion.setId(id);
		discussion.setSubsourceid(3);
		return discussion;
	}

	private DiscussionData discussionData(long id, String subject) {
		DiscussionData data = new DiscussionData();
		data.setId(id);
		data.setSubject(subject);
		return data;
	}

	/** The ids among low and high that the shard's table holds. */
	private List<Long> idsOnShard(int shardId, String table) throws Exception {
		// Finds the configuration whose shard id matches and opens a direct JDBC connection to
		// that database, so the result shows where a row physically landed. Only the two ids are
		// bound as parameters; the table name is placed into the SQL text.
		for (ShardConfiguration shard : context.getBean("forumShardConfigurations", ShardConfigurations.class).getShardConfigurations()) {
			if (shard.getShardId() != shardId) {
				continue;
			}
			Connection connection = DriverManager.getConnection(shard.getShardUrl(), shard.getShardUser(), shard.getShardPassword());
			try {
				PreparedStatement statement = connection.prepareStatement("select id from " + table + " where id in (?, ?) order by id");
				statement.setLong(1, low);
				statement.setLong(2, high);
				ResultSet rows = statement.executeQuery();
				List<Long> ids = new ArrayList<Long>();
				while (rows.next()) {
					ids.add(rows.getLong(1));
				}
				return ids;
			} finally {
				// The connection is closed in finally, also when the query throws.
				connection.close();
			}
		}
		// Reached only when no configured shard has the requested id.
		throw new IllegalStateException("no shard " + shardId);
	}

	/**
	 * The ids are sorted so that comparisons do not depend on the order in which the shards return
	 * rows.
	 */
	private static List<Long> postIds(List<Post> posts) {
		List<Long> ids = new ArrayList<Long>();
		for (Post post : posts) {
			ids.add(post.getId());
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void postsAreStoredOnTheShardOfTheirIdAndReadBack() throws Exception {
		postDao.createPost(post(low, 11L), postData(low, "first"));
		postDao.createPost(post(high, 11L), postData(high, "second"));

		// Both the post row and its data row must sit on shard 0 for low and on shard 1 for high.
		assertEquals(Collections.singletonList(low), idsOnShard(0, "post"));
		assertEquals(Collections.singletonList(low), idsOnShard(0, "postdata"));
		assertEquals(Collections.singletonList(high), idsOnShard(1, "post"));
		assertEquals(Collections.singletonList(high), idsOnShard(1, "postdata"));

		assertEquals(Long.valueOf(11L), postDao.getPost(high).getDiscussionid());
		assertEquals("first", postDao.getPostData(low).getSubject());
		// Fetching both ids at once has to collect results from both shards.
		assertEquals(2, postDao.getPosts(low, high).size());
		assertEquals(2, postDao.getPostsData(low, high).size());
		// Both posts were created in discussion 11, so the lookup by discussion must return the
		// same sorted ids as the lookup by the two ids.
		assertEquals(postIds(postDao.getPosts(low, high)), postIds(postDao.getPostsForDiscussion(11L)));
		assertEquals(2, postDao.getPostsForPoster(12L).size());
		// Offset 0 and limit 5 over ids above low are expected to yield only high.
		assertEquals(Collections.singletonList(high), postDao.getIdsWithIdGt(low, 0, 5));

		Post moved = postDao.getPost(high);
		moved.setDiscussionid(12L);
		// The update takes the changed post together with new data for the same id, and both
		// changes are read back.
		postDao.updatePost(moved, postData(high, "second, edited"));
		assertEquals(Long.valueOf(12L), postDao.getPost(high).getDiscussionid());
		assertEquals("second, edited", postDao.getPostData(high).getSubject());

		postDao.deletePostAndData(high);
		assertNull(postDao.getPost(high));
		assertNull(postDao.getPostData(high));
		// After the delete, the data row of high has to be gone from shard 1 itself, not only from
		// DAO reads.
		assertEquals(Collections.<Long> emptyList(), idsOnShard(1, "postdata"));
	}

	@Test
	public void discussionsAreStoredOnTheShardOfTheirIdAndReadBack() throws Exception {
		discussionDao.createDiscussion(discussion(low), discussionData(low, "low"));
		discussionDao.createDiscussion(discussion(high), discussionData(high, "high"));

		assertEquals(Collections.singletonList(low), idsOnShard(0, "discussion"));
		// Only one table per id is checked for placement here: the discussion row on shard 0 and
		// the data row on shard 1.
		assertEquals(Collections.singletonList(high), idsOnShard(1, "discussiondata"));
		assertEquals("high", discussionDao.getDiscussionData(high).getSubject());
		assertEquals(2, discussionDao.getDiscussions(new Long[] { low, high }).size());
		assertEquals(2, discussionDao.getDiscussionDatas(new Long[] { low, high }).size());

		discussionDao.updateDiscussion(discussionDao.getDiscussion(low), discussionData(low, "low, edited"));
		assertEquals("low, edited", discussionDao.getDiscussionData(low).getSubject());

		discussionDao.deleteDiscussionAndData(low);
		assertNull(discussionDao.getDiscussion(low));
		// Deleting the discussion must also remove its data row from shard 0.
		assertEquals(Collections.<Long> emptyList(), idsOnShard(0, "discussiondata"));
	}

	@Test
	public void aPostWhoseIdIsBeyondTheLastShardIsRefusedAndNothingIsStored() throws Exception {
		// Adding another block to high gives an id in a third block, for which no shard is
		// configured.
		long beyond = high + PER_SHARD;
		try {
			postDao.createPost(post(beyond, 11L), postData(beyond, "nowhere"));
			fail("a post beyond the last shard was stored");
		} catch (HibernateException expected) {
			// no shard 2 is configured
		}
		// After the refused create, no row may exist for that id.
		assertNull(postDao.getPost(beyond));
	}
}
