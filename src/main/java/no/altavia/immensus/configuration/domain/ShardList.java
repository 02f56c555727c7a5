/*
 * Extends ArrayList with constructors that accept null or empty input, plus a status filter that
 * follows the same rules as ShardCollection. An empty list returns itself and a null status yields
 * a new empty list. Otherwise a new ShardList holds only the shards with that status.
 */
package no.altavia.immensus.configuration.domain;

import static ch.lambdaj.Lambda.filter;
import static ch.lambdaj.Lambda.having;
import static ch.lambdaj.Lambda.on;
import static org.hamcrest.Matchers.equalTo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ShardList extends ArrayList<Shard> {
    private static final long serialVersionUID = -995145517788610772L;

    public ShardList() {
    }

    public ShardList(Collection<Shard> initialElements) {
        if (CollectionUtils.isNotEmpty(initialElements)) {
            addAll(initialElements);
        }
    }

    public ShardList(Shard... shards) {
        // A null varargs array is skipped, but null entries inside the array are still added.
        if (shards != null && shards.length > 0) {
            for (Shard shard : shards) {
                add(shard);
            }
        }
    }

    public ShardList withStatus(GeneralStatus status) {
        if (this.size() == 0) {
            return this;
        }
        if (status == null) {
            return new ShardList();
        }
        List<Shard> shards = filter(having(on(Shard.class).getStatus(), equalTo(status)), this);
        return new ShardList(shards);
    }

}
