/*
 * Holds a node's id and position on a hash circle, plus an atomic counter of registrations against
 * that node.
 */
package no.altavia.commons.sharding.hibernate.consistenthash.domain;

import java.util.concurrent.atomic.AtomicLong;

public class CircleNode {

    public AtomicLong atomicLong   = new AtomicLong(0);

    private final Long nodeId;

    private final Long circlePoint;

    public CircleNode(Long nodeId, Long circlePoint) {
        this.nodeId = nodeId;
        this.circlePoint = circlePoint;
    }

    /**
     * Returns the count including this call, so the first call returns 1.
     */
    public long registerOne() {
        return atomicLong.incrementAndGet();
    }

    public long getCounter() {
        return atomicLong.get();
    }

    public Long getNodeId() {
        return nodeId;
    }

    public Long getCirclePoint() {
        return circlePoint;
    }

}
