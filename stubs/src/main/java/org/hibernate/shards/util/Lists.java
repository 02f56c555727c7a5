// Stand-in for hibernate-shards' org.hibernate.shards.util.Lists (hibernate-shards is served by no
// registry). Same calls as Guava's com.google.common.collect.Lists, delegating to it.
package org.hibernate.shards.util;

import java.util.ArrayList;

public class Lists {

	private Lists() {
	}

	public static <E> ArrayList<E> newArrayList() {
		return com.google.common.collect.Lists.newArrayList();
	}

	@SafeVarargs
	public static <E> ArrayList<E> newArrayList(E... elements) {
		return com.google.common.collect.Lists.newArrayList(elements);
	}

	public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
		return com.google.common.collect.Lists.newArrayList(elements);
	}
}
