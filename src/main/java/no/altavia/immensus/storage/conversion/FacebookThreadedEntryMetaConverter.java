/*
 * Translates the Facebook-specific parts of a FacebookThreadedEntryMeta into a map of list values
 * and back. Outgoing, four text fields go under lower-case keys and the two link lists of a single
 * FacebookMetaUrlObject under linkenclosure and linkrelated; incoming, those keys are read back
 * and the link lists rebuilt into one new FacebookMetaUrlObject.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.threadedentry.FacebookMetaUrlObject;
import no.altavia.immensus.storage.domain.threadedentry.FacebookThreadedEntryMeta;

/**
 * The Class FacebookThreadedEntryMetaConverter.
 */
public class FacebookThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<FacebookThreadedEntryMeta>
{

    @Override
    public void convertContentSpecificDataAndPopulateMap(Map<String, Object> threadedEntryMetaMap,
            FacebookThreadedEntryMeta threadedEntryMeta)
    {
        // These four puts do not check the helper's result, so any of these keys may be stored
        // with a null value.
        threadedEntryMetaMap.put("objecttype", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getObjectType()));
        threadedEntryMetaMap.put("subtitle", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getSubtitle()));
        threadedEntryMetaMap.put("summary", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getSummary()));
        threadedEntryMetaMap.put("utcoffset", ConverterUtils.getListOfEntriesOrNull(threadedEntryMeta.getUtcOffset()));

        // Only the object ListUtils.getFirstOrNull picks from the content URL list is written;
        // when that is null, neither link key is added, and any further URL objects in the list
        // are not written.
        FacebookMetaUrlObject urls = ListUtils.getFirstOrNull(threadedEntryMeta.getContentUrls());
        if (urls != null) {
            threadedEntryMetaMap.put("linkenclosure", urls.getEnclosedUrls());
            threadedEntryMetaMap.put("linkrelated", urls.getRelatedUrls());
        }
    }

    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> threadedEntryMetaMap,
            FacebookThreadedEntryMeta threadedEntryMeta)
    {
        // populate linkobject
        List<String> enclosuredUrls = ConverterUtils.getListOrNull((List<String>) threadedEntryMetaMap.get("linkenclosure"));
        List<String> relatedUrls = ConverterUtils.getListOrNull((List<String>) threadedEntryMetaMap.get("linkrelated"));
        // A URL object is built and set whatever the map holds, so the entry is always given a
        // one-element list, even when linkenclosure and linkrelated were both absent; an entry
        // written with no URL object therefore comes back with one.
        FacebookMetaUrlObject urls = new FacebookMetaUrlObject();
        urls.setEnclosedUrls(enclosuredUrls);
        urls.setRelatedUrls(relatedUrls);

        // the rest
        String objectType = ConverterUtils.getFirstOrNull(threadedEntryMetaMap, "objecttype");
        String subtitle = ConverterUtils.getFirstOrNull(threadedEntryMetaMap, "subtitle");
        String summary = ConverterUtils.getFirstOrNull(threadedEntryMetaMap, "summary");
        String utcOffset = ConverterUtils.getFirstOrNull(threadedEntryMetaMap, "utcoffset");

        threadedEntryMeta.setObjectType(objectType);
        threadedEntryMeta.setSubtitle(subtitle);
        threadedEntryMeta.setSummary(summary);
        threadedEntryMeta.setUtcOffset(utcOffset);

        threadedEntryMeta.setContentUrls(Lists.newArrayList(urls));

    }

    @Override
    protected FacebookThreadedEntryMeta newInstanceOfThreadedEntryMeta()
    {
        return new FacebookThreadedEntryMeta();
    }

}
