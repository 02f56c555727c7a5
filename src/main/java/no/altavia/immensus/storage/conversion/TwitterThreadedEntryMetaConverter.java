/*
 * Adds the Twitter-specific fields of threaded-entry metadata to the shared conversion: URLs, verb
 * and user mentions. Each URL object is written as its own JSON string under serializedurls. It is
 * read back by parsing each string into a map and copying two fields, using the serializer
 * inherited from the base. The verb is read back from the first list element, and mentions are
 * stored and read as a whole list.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.threadedentry.MetaUrlObject;
import no.altavia.immensus.storage.domain.threadedentry.TwitterThreadedEntryMeta;

public class TwitterThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<TwitterThreadedEntryMeta> {

    /**
     * Key names inside each URL's JSON object; the write and read paths both use them, so changing
     * one changes the stored format.
     */
    private static final String EXPANDED_URL = "expandedUrl";
    private static final String TINY_URL = "tinyUrl";

    @Override
    public void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, TwitterThreadedEntryMeta threadedEntryMeta) {
        List<MetaUrlObject> urls = threadedEntryMeta.getUrls();
        // A null URL list becomes an empty list here before it is stored.
        List<String> serializedUrls = convertToSerializedUrls(urls);
        map.put("serializedurls", ConverterUtils.getListOrNull(serializedUrls));
        map.put("verb", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getVerb()));
        map.put("usermention", ConverterUtils.getListOrNull(threadedEntryMeta.getMentions()));
    }

    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, TwitterThreadedEntryMeta threadedEntryMeta) {
        @SuppressWarnings("unchecked")
        List<String> serializedUrls = ConverterUtils.getListOrNull((List<String>)map.get("serializedurls"));
        List<MetaUrlObject> urls =  ConverterUtils.getListOrNull(deserializeUrls(serializedUrls));
        String verb  =  (String)ConverterUtils.getFirstOrNull(map, "verb");
        List<String> mentions = ConverterUtils.getListOrNull( (List<String>)map.get("usermention"));
        threadedEntryMeta.setVerb(verb);
        threadedEntryMeta.setMentions(mentions);
        threadedEntryMeta.setUrls(urls);

    }

    @Override
    protected TwitterThreadedEntryMeta newInstanceOfThreadedEntryMeta() {
        return new TwitterThreadedEntryMeta();
    }

    @SuppressWarnings("unchecked")
    private List<MetaUrlObject> deserializeUrls(List<String> serializedUrls) {
        List<MetaUrlObject> list = Lists.newArrayList();
        // Null or empty input gives an empty list, never null.
        if(serializedUrls != null && serializedUrls.size() > 0) {
            for (String url : serializedUrls) {
                // Each string must be a JSON object; a key absent from it leaves the matching URL
                // field null.
                Map<String, String> urlMap = (Map<String, String>) genericObjectJsonSerializer.deserialize(url);
                String expandedUrl = urlMap.get(EXPANDED_URL);
                String tinyUrl = urlMap.get(TINY_URL);

                MetaUrlObject metaUrl = new MetaUrlObject();
                metaUrl.setExpandedUrl(expandedUrl);
                metaUrl.setTinyUrl(tinyUrl);
                list.add(metaUrl);
            }
        }
        return list;
    }

    private List<String> convertToSerializedUrls(List<MetaUrlObject> urls) {
        List<String> serializedUrls = Lists.newArrayList();
        if(urls != null){
            for (MetaUrlObject url : urls) {
                // For example, a URL with tiny value t and expanded value e becomes one JSON
                // string holding tinyUrl=t and expandedUrl=e.
                Map<String, String> urlMap = Maps.newHashMap();
                urlMap.put(TINY_URL, url.getTinyUrl());
                urlMap.put(EXPANDED_URL, url.getExpandedUrl());
                String serializedUrl = genericObjectJsonSerializer.serialize(urlMap);
                serializedUrls.add(serializedUrl);
            }
        }
        return serializedUrls;
    }

}
