// Stand-in for hibernate-shards' org.hibernate.shards.util.Sets (hibernate-shards is served by no
// registry). Same calls as Guava's com.google.common.collect.Sets, delegating to it.
package org.hibernate.shards.util;

import java.util.HashSet;

public class Sets {

	private Sets() {
	}

	public static <E> HashSet<E> newHashSet() {
		return com.google.common.collect.Sets.newHashSet();
	}

	@SafeVarargs
	public static <E> HashSet<E> newHashSet(E... elements) {
		return com.google.common.collect.Sets.newHashSet(elements);
	}

	public static <E> HashSet<E> newHashSet(Iterable<? extends E> elements) {
		return com.google.common.collect.Sets.newHashSet(elements);
	}
}
