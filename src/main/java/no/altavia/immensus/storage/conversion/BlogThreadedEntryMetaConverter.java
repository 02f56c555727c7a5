/*
 * Builds a BlogThreadedEntryMeta from a stored field map, setting its rating to the first element
 * of the list under "rating", or null when that list is absent or empty.
 */
package no.altavia.immensus.storage.conversion;

import java.util.Map;

import no.altavia.common.conversion.json.ObjectValueConverter;
import no.altavia.immensus.storage.domain.threadedentry.BlogThreadedEntryMeta;

public class BlogThreadedEntryMetaConverter implements ObjectValueConverter<BlogThreadedEntryMeta> {

	@Override
	public BlogThreadedEntryMeta toObject(Map<String, Object> map) {
		BlogThreadedEntryMeta threadedEntryMeta = new BlogThreadedEntryMeta();
		String rating = (String) ConverterUtils.getFirstOrNull(map, "rating");
		threadedEntryMeta.setRating(rating);
		return threadedEntryMeta;
	}

	@Override
	public Map<String, Object> toMap(Object object) {
		// Only the map-to-object direction exists.
		throw new UnsupportedOperationException();
	}
}
