/*
 * Chooses the database shard for a newly saved forum entity by splitting the ID range into
 * fixed-size blocks. Hibernate Shards calls selectShardIdForNewObject with the entity, and the
 * block size for each entity class comes from the injected ShardConfigurationRepository, keyed by
 * class name. Posts, post data, discussions and discussion data each have their own block size, so
 * shard k holds IDs k*size+1 through (k+1)*size. The repository must be set, through the
 * constructor or the setter, before the first selection.
 */
package no.altavia.immensus.storage.sharding.strategies;

import no.altavia.commons.core.assertion.Assert;
import no.altavia.commons.sharding.hibernate.config.ShardConfigurationRepository;
import no.altavia.immensus.storage.domain.forums.Discussion;
import no.altavia.immensus.storage.domain.forums.DiscussionData;
import no.altavia.immensus.storage.domain.forums.Post;
import no.altavia.immensus.storage.domain.forums.PostData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.shards.ShardId;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;

public class RawIdShardSelectionStrategy implements ShardSelectionStrategy {

    private Log log = LogFactory.getLog(getClass());
    private ShardConfigurationRepository shardConfigurationRepository;

    public ShardConfigurationRepository getShardConfigurationRepository() {
        return shardConfigurationRepository;
    }

    public void setShardConfigurationRepository(ShardConfigurationRepository shardConfigurationRepository) {
        this.shardConfigurationRepository = shardConfigurationRepository;
    }

    public RawIdShardSelectionStrategy(ShardConfigurationRepository scr) {
        this.shardConfigurationRepository = scr;
    }

    @Override
    public ShardId selectShardIdForNewObject(Object obj) {

        // Fails fast when no repository was injected, before any lookup.
        Assert.notNull(shardConfigurationRepository, "shardConfigurationRepository");

        Long shardId = -1L;
        // All four block sizes are fetched on every call; a missing entry stays null and throws
        // NullPointerException only when its own branch unboxes it in the division.
        Long postsPerShard = shardConfigurationRepository.getShardedEntityMapping().get(Post.class.getName());
        Long postDatasPerShard = shardConfigurationRepository.getShardedEntityMapping().get(PostData.class.getName());
        Long discussionsPerShard = shardConfigurationRepository.getShardedEntityMapping().get(Discussion.class.getName());
        Long discussionDatasPerShard = shardConfigurationRepository.getShardedEntityMapping().get(DiscussionData.class.getName());

        // Matching compares exact class names, so an instance of a subclass of these entities
        // matches no branch and keeps shard -1.
        if (obj.getClass().getName().equals(Post.class.getName())) {
            log.debug("Selecting shard for Post ID " + ((Post) obj).getId() + " with " + postsPerShard + " posts per shard.");
            // Subtracting one starts the first block at ID 1: with 1000 posts per shard, IDs 1 to
            // 1000 become 0 to 999, and dividing by 1000 gives shard 0, while ID 1001 gives shard
            // 1. ID 0 also lands in shard 0, because Java division truncates -1/1000 toward zero.
            shardId = (((Post) obj).getId() - 1L) / postsPerShard;
        } else if (obj.getClass().getName().equals(PostData.class.getName())) {
            log.debug("Selecting shard for PostData ID " + ((PostData) obj).getId() + " with " + postDatasPerShard + " postdatas per shard.");
            shardId = (((PostData) obj).getId() - 1L) / postDatasPerShard;
        } else if (obj.getClass().getName().equals(Discussion.class.getName())) {
            log.debug("Selecting shard for Discussion ID " + ((Discussion) obj).getId() + " with " + discussionsPerShard + " discussions per shard.");
            shardId = (((Discussion) obj).getId() - 1L) / discussionsPerShard;
        } else if (obj.getClass().getName().equals(DiscussionData.class.getName())) {
            log.debug("Selecting shard for DiscussionData ID " + ((DiscussionData) obj).getId() + " with " + discussionDatasPerShard + " discussiondatas per shard.");
            shardId = (((DiscussionData) obj).getId() - 1L) / discussionDatasPerShard;
        }

        log.debug(shardId + " selected.");

        // The long block number is narrowed with intValue, so a value beyond the int range would
        // wrap.
        return new ShardId(shardId.intValue());
    }
}
