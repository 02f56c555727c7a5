/*
 * Base for converting threaded-entry metadata to and from a map of string keys to values, in the
 * template-method style. toMap writes the shared language, location and author-metadata entries,
 * then passes the same map to a subclass hook. toObject gets a fresh instance from the subclass
 * factory, fills the shared fields and then calls the read-side hook. Both directions use the one
 * JSON serializer field.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import no.altavia.common.conversion.json.ObjectValueConverter;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntryMeta;

public abstract class ThreadedEntryMetaConverter<D extends ThreadedEntryMeta> implements ObjectValueConverter<D> {

    /**
     * Package-private so that subclasses in this package can reuse it for their own JSON-encoded
     * fields.
     */
    GenericObjectJsonSerializer genericObjectJsonSerializer = new GenericObjectJsonSerializer(Map.class, true);

    @Override
    public Map<String, Object> toMap(Object object) {
        // D erases to ThreadedEntryMeta, so this cast only rejects objects outside that type; a
        // wrong subtype fails later, when the subclass hook is called.
        @SuppressWarnings("unchecked")
        D threadedEntryMeta = (D)object;

        Map<String, Object> map = Maps.newHashMap();

        Map<String, List<String>> authorMetaData = threadedEntryMeta.getAuthorMetaData();
        String selializedAuthorMetaData = genericObjectJsonSerializer.serialize(authorMetaData);
        map.put("language", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getLanguage()));
        map.put("location", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getLocation()));
        // The author metadata is stored as one JSON string inside a single-element list, which is
        // why the read side takes the first element of this key.
        map.put("serializedauthormetadata", Lists.newArrayList(selializedAuthorMetaData));
        // Runs after the shared keys are written, so a subclass that puts one of the same keys
        // replaces the shared value.
        convertContentSpecificDataAndPopulateMap(map, threadedEntryMeta);
        return map;
    }

    public abstract void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, D threadedEntryMeta);

    @Override
    public D toObject(Map<String, Object> map) {
        D threadedEntryMeta = newInstanceOfThreadedEntryMeta();

        String location = (String)ConverterUtils.getFirstOrNull(map, "location");
        String language = (String)ConverterUtils.getFirstOrNull(map, "language");
        String serializedAuthorMetaData = (String)ConverterUtils.getFirstOrNull(map, "serializedauthormetadata");
        // A missing entry gives an empty map rather than null.
        Map<String, List<String>> authorMetaData = deserializeAuthorMetaData(serializedAuthorMetaData);
        threadedEntryMeta.setLocation(location);
        threadedEntryMeta.setLanguage(language);
        threadedEntryMeta.setAuthorMetaData(authorMetaData);

        convertTypeSpecificDataAndPopulateObject(map,  threadedEntryMeta);
        return threadedEntryMeta;
    }

    public abstract void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, D threadedEntryMeta);

    protected abstract D newInstanceOfThreadedEntryMeta();

    @SuppressWarnings("unchecked")
    private Map<String, List<String>> deserializeAuthorMetaData(
            String serializedAuthorMetaData) {
        Map<String, List<String>> authorMetaData = Maps.newHashMap();

        if(serializedAuthorMetaData != null) {
            authorMetaData = (Map<String, List<String>>)genericObjectJsonSerializer.deserialize(serializedAuthorMetaData);
        }
        return authorMetaData;
    }
}
