/*
 * Keeps nodes on a ring keyed by circle point and maps a string key to the node at the first point
 * at or after the key's hash, wrapping to the lowest point. Nodes are added, checked and removed
 * by circle point only.
 */
package no.altavia.commons.sharding.hibernate.consistenthash.impl;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import no.altavia.commons.sharding.hibernate.consistenthash.HashFunction;
import no.altavia.commons.sharding.hibernate.consistenthash.domain.CircleNode;

public class ConsistentHash<NODE extends CircleNode> {
	private final HashFunction hashFunction;
	private SortedMap<Long, NODE> circle = new TreeMap<Long, NODE>();

	public ConsistentHash(HashFunction hashFunction) {
		this.hashFunction = hashFunction;
	}

	public void initialize(List<NODE> nodes) {
		for (NODE node : nodes) {
			add(node);
		}
	}
	
	/**
	 * Adds circleNode to the consistent hash
	 * 
	 * @param node
	 */
	public void add(NODE node) {
		// A node whose point is already taken replaces the earlier node.
		circle.put(node.getCirclePoint(), node);
	}

	public Boolean contains(NODE node) {
		if (circle.containsKey(node.getCirclePoint()))
			return true;
		return false;
	}
	
	public void remove(NODE node) {
		circle.remove(node.getCirclePoint());
	}

	/**
	 * With points 100 and 500, a hash of 300 goes to 500 and a hash of 700 wraps to 100. An empty
	 * circle gives null.
	 */
	public NODE get(String key) {
		if (getCircle().isEmpty())
			return null;
		
		long hash = hashFunction.hash(key);
		if (!circle.containsKey(hash)) {
			SortedMap<Long, NODE> tailMap = circle.tailMap(hash);
			hash = tailMap.isEmpty() ? circle.firstKey() : tailMap.firstKey();
		}
		return circle.get(hash);
	}

	public SortedMap<Long, NODE> getCircle() {
		return circle;
	}

	public void setCircle(SortedMap<Long, NODE> circle) {
		this.circle = circle;
	}
	
}
