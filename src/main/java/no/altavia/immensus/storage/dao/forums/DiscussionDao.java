/*
 * Declares storage for forum discussions, where each Discussion goes with a DiscussionData record.
 * Creation and update handle the pair together, deletion removes both, and reads fetch either side
 * by id, singly or for an array of ids.
 */
package no.altavia.immensus.storage.dao.forums;

import java.util.List;

import no.altavia.immensus.storage.domain.forums.Discussion;
import no.altavia.immensus.storage.domain.forums.DiscussionData;

public interface DiscussionDao {

	public void createDiscussion(Discussion discussion, DiscussionData discussiondata);
	
	public void deleteDiscussionAndData(Discussion discussion);
	
	public void deleteDiscussionAndData(Long discussionid);
	
	public void updateDiscussion(Discussion discussion, DiscussionData discussiondata);
	
	public Discussion getDiscussion(Long discussionid);

	public List<Discussion> getDiscussions(Long[] discussionids);

	public DiscussionData getDiscussionData(Long discussionid);

	List<DiscussionData> getDiscussionDatas(Long[] discussionIds);
}
