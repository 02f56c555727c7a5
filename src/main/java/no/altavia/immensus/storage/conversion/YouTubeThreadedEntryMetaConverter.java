/*
 * Adds YouTube-specific threaded-entry fields to the shared conversion. Six counters and ratings
 * are written as entry lists and read back as their first element cast to String, so they stay
 * text with no numeric parsing. Categories are stored and restored as a whole list.
 */
package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.threadedentry.YouTubeThreadedEntryMeta;

public class YouTubeThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<YouTubeThreadedEntryMeta> {

    @Override
    public void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, YouTubeThreadedEntryMeta threadedEntryMeta) {
        // These keys must match the ones read in convertTypeSpecificDataAndPopulateObject, since
        // the two methods define the stored format together.
        map.put("viewcount", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getViewCount()));
        map.put("favoritecount", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getFavoriteCount()));
        map.put("averagerating", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getAverageRating()));
        map.put("maxrating", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getMaxRating()));
        map.put("minrating", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getMinRating()));
        map.put("numberofraters", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getNumberOfRaters()));
        map.put("category", ConverterUtils.getListOrNull(threadedEntryMeta.getCategories()));
    }

    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, YouTubeThreadedEntryMeta threadedEntryMeta) {
        // Each value is the first stored element cast to String, so whatever the write side stored
        // under a key must be text for this cast to succeed.
        String viewCount = (String)ConverterUtils.getFirstOrNull(map, "viewcount");
        String favoriteCount = (String)ConverterUtils.getFirstOrNull(map, "favoritecount");
        String averageRating = (String)ConverterUtils.getFirstOrNull(map, "averagerating");
        String maxRating = (String)ConverterUtils.getFirstOrNull(map, "maxrating");
        String minRating = (String)ConverterUtils.getFirstOrNull(map, "minrating");
        String numberOfRaters = (String)ConverterUtils.getFirstOrNull(map, "numberofraters");
        // Categories keep every element, unlike the single-value fields above.
        @SuppressWarnings("unchecked")
        List<String> categories = ConverterUtils.getListOrNull((List<String>)map.get("category"));
        threadedEntryMeta.setViewCount(viewCount);
        threadedEntryMeta.setViewCount(viewCount);
        threadedEntryMeta.setFavoriteCount(favoriteCount);
        threadedEntryMeta.setAverageRating(averageRating);
        threadedEntryMeta.setMaxRating(maxRating);
        threadedEntryMeta.setMinRating(minRating);
        threadedEntryMeta.setNumberOfRaters(numberOfRaters);
        threadedEntryMeta.setCategories(categories);
    }

    @Override
    protected YouTubeThreadedEntryMeta newInstanceOfThreadedEntryMeta() {
        return new YouTubeThreadedEntryMeta();
    }

}
