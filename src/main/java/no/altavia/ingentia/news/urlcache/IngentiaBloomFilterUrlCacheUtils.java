/*
 * Converts the cache's stored filter states into the SeedAndState objects that
 * MultiBloomFilterImpl takes, copying each element's bit-set and seed references in order.
 */
package no.altavia.ingentia.news.urlcache;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import no.altavia.commons.util.bloomfilter.impl.MultiBloomFilterImpl.SeedAndState;
import no.altavia.ingentia.news.urlcache.internal.BloomFilterState;

public class IngentiaBloomFilterUrlCacheUtils {
	public static List<SeedAndState> convertToSeedsAndState(List<BloomFilterState> states) {

		Collection<SeedAndState> seedsAndStates = Collections2.transform(states, new Function<BloomFilterState, SeedAndState>() {

			public SeedAndState apply(BloomFilterState from) {
				SeedAndState to = new SeedAndState();

				to.state = from.getBitSets();

				to.seeds = from.getSeeds();

				return to;
			}

		});

		// Collections2.transform is a lazy view that reruns apply on each read; copying it into an
		// ArrayList runs the conversion once per element.
		ArrayList<SeedAndState> arrayList = Lists.newArrayList(seedsAndStates);

		return arrayList;
	}
}
