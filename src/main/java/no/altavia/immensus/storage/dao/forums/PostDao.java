package no.altavia.immensus.storage.dao.forums;

import java.util.List;

import no.altavia.immensus.storage.domain.forums.Post;
import no.altavia.immensus.storage.domain.forums.PostData;

public interface PostDao {

	public void createPost(Post post, PostData postdata);
	
	public void deletePostAndData(Post post);
	
	public void deletePostAndData(Long postid);
	
	public void updatePost(Post post, PostData postdata);
	
	public Post getPost(Long postid);
	
	/**
	 * Takes any number of ids.
	 */
	public List<Post> getPosts(Long ... postids);
	
	public PostData getPostData(Long postid);
	
	public List<PostData> getPostsData(Long ... postids);
	
	/**
	 * Ids greater than id in ascending order, skipping offset rows and returning at most step.
	 */
	public List<Long> getIdsWithIdGt(Long id, int offset, int step);
	
	public List<Post> getPostsForPoster(Long posterId);
	
	public List<Post> getPostsForDiscussion(Long discussionId);
}
