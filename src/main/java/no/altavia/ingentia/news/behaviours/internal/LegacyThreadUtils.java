/*
 * Static helpers for the legacy thread path. One runs a transformation over page content to get
 * XML text, and the other turns a parsed raw thread into general meta thread entries.
 * RawThreadTransformServiceImpl calls them in that order and parses the XML in between.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.io.ByteArrayOutputStream;
import java.util.List;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.generalthreadforums.ThreadEntryForum;
import no.altavia.domain.xml.raw.Entry;
import no.altavia.domain.xml.raw.RawThread;
import no.altavia.ingentia.commons.xquery.EntryTransformer;
import no.altavia.ingentia.commons.xquery.GenericEntryTransformer;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;

public class LegacyThreadUtils {
    /**
     * Will create a GeneralThreadEntries and convert all raw entries to
     * forum thread entries.
     */
    public static GeneralMetaThreadEntries convertRawThreadToGeneralEntries(final RawThread rawThread) {
	GeneralMetaThreadEntries generalThreadEntries = new GeneralMetaThreadEntries();
	List<Entry> rawEntries = rawThread.getEntries();
	int amountOfEntries = rawEntries.size();
	// The array has one slot per raw entry and keeps their order; a thread with no entries gives
	// an empty array.
	GeneralThreadEntry[] convertedEntries = new GeneralThreadEntry[amountOfEntries];
	for (int entryIndex = 0; entryIndex < amountOfEntries; entryIndex++) {
	    final Entry entry = rawEntries.get(entryIndex);
	    ThreadEntryForum threadEntryForum = convertToThreadEntryForum(entry);
	    convertedEntries[entryIndex] = threadEntryForum;
	}
	generalThreadEntries.setGeneralThreadEntries(convertedEntries);
	return generalThreadEntries;
    }


    /**
     * Copies fields one to one: the real url getters fill the link fields, and the id, root,
     * parent and uri getters fill the uri fields.
     */
    private static ThreadEntryForum convertToThreadEntryForum(final Entry entry) {
	ThreadEntryForum threadEntryForum = new ThreadEntryForum();
	threadEntryForum.setAuthor(entry.getAuthor());
	threadEntryForum.setAuthorLink(entry.getAuthorRealUrl());
	threadEntryForum.setAuthorUri(entry.getAuthorId());
	threadEntryForum.setDiscussionLink(entry.getRootRealUrl());
	threadEntryForum.setDiscussionUri(entry.getRoot());
	threadEntryForum.setLink(entry.getRealUrl());
	threadEntryForum.setMessage(entry.getMessage());
	threadEntryForum.setParentUri(entry.getParent());
	threadEntryForum.setSubject(entry.getSubject());
	threadEntryForum.setTimestamp(entry.getTimestamp());
	threadEntryForum.setUri(entry.getUri());
	return threadEntryForum;
    }

    public static String transformAndReturnXml(final HtmlTransformerUtils transformerUtils,
	    final String currentContent,
	    final TransformerConfig transformerConfig, final String transformation,
	    final ExceptionThrower<CustomCrawlerErrorException> error)
	    throws CustomCrawlerErrorException {
	// A transformer is built from the transformation text on each call; nothing is cached between
	// calls.
	GenericEntryTransformer<CustomCrawlerErrorException> entryTransformer = EntryTransformer.newInstance(transformation, error);
	ByteArrayOutputStream byteArrayOutputStream = entryTransformer.transformContent(currentContent, transformerConfig);
	// The bytes are decoded with the global output encoding, and an encoding the runtime lacks
	// raises CustomCrawlerErrorException. The utils argument is used for nothing else.
	String output = SerializationUtils.convertToString(byteArrayOutputStream, transformerUtils.getOutputEncoding());
	return output;
    }


}
