/*
 * Turns a map of node id to circle point into a ConsistentHash of CircleNodes and answers which
 * shard id a string id falls on. The map must be set before initialize() fills the circle, and
 * getShardId only gives answers after that.
 */
package no.altavia.commons.sharding.hibernate.consistenthash.impl;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.sharding.hibernate.consistenthash.HashFunction;
import no.altavia.commons.sharding.hibernate.consistenthash.domain.CircleNode;

public class ConsistentHashWrapper {
	private Long numberOfShards;
	private final HashFunction hashFunction;
	private Map<Long, Long> circleNodeIdAndCirclePoints;
	private ConsistentHash<CircleNode> hashCircle;
	
	public ConsistentHashWrapper() {
		hashFunction = new MD5HashFunction();
		// The circle starts empty and is filled only by initialize().
		hashCircle = new ConsistentHash<CircleNode>(hashFunction);
	}
	
	public void initialize() {
		// Fails before touching the circle if the map was never set.
		Validators.is.notNull(circleNodeIdAndCirclePoints, "The circleNodeIdAndCirclePoints value is not correctly set in the consistent hash algorithm");
		
		List<CircleNode> circleNodes = convertToCircleNodeList(circleNodeIdAndCirclePoints);
		
		hashCircle.initialize(circleNodes);
	}
	
	/**
	 * Builds one CircleNode per map entry and rejects a null node id or circle point.
	 */
	protected List<CircleNode> convertToCircleNodeList(Map<Long, Long> circleNodeIdAndCirclePoints) {
		List<CircleNode> circleNodes = Lists.newArrayList();
		for (Map.Entry<Long, Long> circleNodeAndCirclePoint : circleNodeIdAndCirclePoints.entrySet()) {
			Long circleNodeId = circleNodeAndCirclePoint.getKey();
			Validators.is.notNull(circleNodeId, "The circleNodeId can not be null in the consistent hash algorithm.");
			Long circlePoint = circleNodeAndCirclePoint.getValue();
			Validators.is.notNull(circlePoint, "The circlePoint can not be null in the consistent hash algorithm.");
			circleNodes.add(new CircleNode(circleNodeId, circlePoint));
		}
		return circleNodes;
	}
	
	/**
	 * Returns the node id of the circle node the string hashes to. For example, with the map
	 * {1=100, 2=500} and a hash of 300, the result is shard 2.
	 */
	public Long getShardId(String stringId) {
		CircleNode circleNode = hashCircle.get(stringId);
		return circleNode.getNodeId();
	}

	public Long getNumberOfShards() {
		return numberOfShards;
	}

	public void setNumberOfShards(Long numberOfShards) {
		this.numberOfShards = numberOfShards;
	}

	public ConsistentHash<CircleNode> getHashCircle() {
		return hashCircle;
	}

	public void setHashCircle(ConsistentHash<CircleNode> hashCircle) {
		this.hashCircle = hashCircle;
	}

	public Map<Long, Long> getCircleNodeIdAndCirclePoints() {
		return circleNodeIdAndCirclePoints;
	}

	public void setCircleNodeIdAndCirclePoints(
			Map<Long, Long> circleNodeIdAndCirclePoints) {
		this.circleNodeIdAndCirclePoints = circleNodeIdAndCirclePoints;
	}

}
