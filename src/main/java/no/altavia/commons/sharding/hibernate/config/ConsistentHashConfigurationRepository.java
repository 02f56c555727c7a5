/*
 * Adds to the base repository's one-time load a consistent hash circle read from the same shard
 * properties. The load hook requires consistent.hash.amount.of.shards, stores it, and then reads
 * one circle point for each shard id from zero up to that count. The id-to-point pairs go into a
 * concurrent map returned by getCircleNodeIdAndCirclePoints.
 */
package no.altavia.commons.sharding.hibernate.config;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Properties;

import no.altavia.commons.lang.Validators;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConsistentHashConfigurationRepository extends BaseShardConfigurationRepository {

    /**
     * Filled in with the shard id, so id 2 reads consistent.hash.circle.point.shardid.2.
     */
    public static final String   CONSISTENT_HASH_CIRCLE_POINT_SHARDID = "consistent.hash.circle.point.shardid.%d";

    public static final String   CONSISTENT_HASH_AMOUNT_OF_SHARDS     = "consistent.hash.amount.of.shards";

    private final Logger         log                                  = LoggerFactory.getLogger(getClass());

    private Long                 amountOfShards;

    private final Map<Long, Long> circleNodeIdAndCirclePoints         = Maps.newConcurrentMap();

    @Override
    protected void load(Properties shardProperties) {
        log.info("Loading Consistent Hash Circle from configuration");

        String shardSizeProperty = shardProperties.getProperty(CONSISTENT_HASH_AMOUNT_OF_SHARDS);

        Validators.ia.notNull(shardSizeProperty, "The %s is not set correctly in the remote configuration", CONSISTENT_HASH_AMOUNT_OF_SHARDS);

        // A value that is not a number makes parseLong throw NumberFormatException.
        long shards = Long.parseLong(shardSizeProperty);

        setAmountOfShards(shards);

        readShardSizesFromProperties(shardProperties, shards);

    }

    private void readShardSizesFromProperties(Properties shardProperties, long shards) {
        // With a count of 3 this reads points for ids 0, 1 and 2, and any id without a value fails
        // the notNull check. A count of zero or less leaves the map empty.
        for (long shardId = 0; shardId < shards; shardId++) {
            String property = String.format(CONSISTENT_HASH_CIRCLE_POINT_SHARDID, shardId);
            String circlePointProperty = shardProperties.getProperty(property);

            Validators.ia.notNull(circlePointProperty, "The %s is not set correctly in the remote configuration", property);

            long circlePoint = Long.parseLong(circlePointProperty);

            circleNodeIdAndCirclePoints.put(shardId, circlePoint);
        }
    }

    public Long getAmountOfShards() {
        return amountOfShards;
    }

    public void setAmountOfShards(Long amountOfShards) {
        this.amountOfShards = amountOfShards;
    }

    public Map<Long, Long> getCircleNodeIdAndCirclePoints() {
        return circleNodeIdAndCirclePoints;
    }

}
