/*
 * Converts between Seed objects and their seed strings in both directions, keeping the input's
 * iteration order. Each method maps through a lazy Guava view and then builds a List from that
 * view with newArrayList.
 */
package no.altavia.ingentia.services.interal;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.List;

import no.altavia.domain.urlcache.bloomfilter.api.Seed;

import org.hibernate.shards.util.Lists;

public class SeedConvertUtils {


	public static List<String> createSeedStrings(Collection<Seed> seeds) {
		Collection<String> seedStrings = Collections2.transform(seeds, new Function<Seed, String>() {
			@Override
			public String apply(Seed from) {
				return from.getSeedString();
			}
		});
		return Lists.newArrayList(seedStrings);
	}

	public static List<Seed> createSeeds(Collection<String> seeds) {
		Collection<Seed> seedStrings = Collections2.transform(seeds, new Function<String, Seed>() {
			@Override
			public Seed apply(String from) {
				// Each string becomes a new Seed with only its seed string set; its other fields
				// keep whatever the Seed constructor gives them.
				Seed to = new Seed();
				to.setSeedString(from);
				return to;
			}
		});
		return Lists.newArrayList(seedStrings);
	}
}
