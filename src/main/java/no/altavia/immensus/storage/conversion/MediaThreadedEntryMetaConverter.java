/*
 * Converts a MediaThreadedEntryMeta, whose fields are mostly single strings, to and from a map in
 * which each present key holds a list. Writing drops anything empty: toList turns blank strings
 * into null, and addKeyIfNotNull leaves out any key whose list is null or holds only nulls, so the
 * map carries only fields with content. Reading takes the first element of each single-valued key
 * and hands the two multi-valued lists, source_sections and topics, to the setters as stored.
 * Blank fields therefore come back as whatever ListUtils.getFirstOrNull returns for a missing key.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.threadedentry.MediaThreadedEntryMeta;

import org.apache.commons.lang.StringUtils;

/**
 * The Class MediaThreadedEntryMetaConverter.
 */
public class MediaThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<MediaThreadedEntryMeta> {

	/**
	 * Each of the 34 single-valued getters is wrapped with toList before the null check, so a
	 * field holding only whitespace is treated the same as an unset one and gets no key.
	 */
	@Override
	public void convertContentSpecificDataAndPopulateMap(Map<String, Object> threadedEntryMetaMap,
			MediaThreadedEntryMeta threadedEntryMeta) {

		// Example: a medianame of "  " becomes null in toList and is skipped, while "Post" becomes
		// ["Post"] and is stored. Key spellings, including pubDate with its capital D and the
		// underscored zip_code and zip_area, must match the reads in
		// convertTypeSpecificDataAndPopulateObject exactly.
		addKeyIfNotNull("medianame", toList(threadedEntryMeta.getMedianame()), threadedEntryMetaMap);
		addKeyIfNotNull("pagenum", toList(threadedEntryMeta.getPagenum()), threadedEntryMetaMap);
		addKeyIfNotNull("agreementid", toList(threadedEntryMeta.getAgreementid()), threadedEntryMetaMap);
		addKeyIfNotNull("agreementname", toList(threadedEntryMeta.getAgreementname()), threadedEntryMetaMap);
		addKeyIfNotNull("sectionname", toList(threadedEntryMeta.getSectionname()), threadedEntryMetaMap);
		addKeyIfNotNull("averate", toList(threadedEntryMeta.getAverate()), threadedEntryMetaMap);
		addKeyIfNotNull("pubcode", toList(threadedEntryMeta.getPubcode()), threadedEntryMetaMap);
		addKeyIfNotNull("pubtype", toList(threadedEntryMeta.getPubtype()), threadedEntryMetaMap);
		addKeyIfNotNull("clientid", toList(threadedEntryMeta.getClientid()), threadedEntryMetaMap);
		addKeyIfNotNull("area", toList(threadedEntryMeta.getArea()), threadedEntryMetaMap);
		addKeyIfNotNull("circulation", toList(threadedEntryMeta.getCirculation()), threadedEntryMetaMap);
		addKeyIfNotNull("pubname", toList(threadedEntryMeta.getPubname()), threadedEntryMetaMap);
		addKeyIfNotNull("editionnumber", toList(threadedEntryMeta.getEditionnumber()), threadedEntryMetaMap);
		addKeyIfNotNull("catid", toList(threadedEntryMeta.getCatid()), threadedEntryMetaMap);
		addKeyIfNotNull("dateprocessed", toList(threadedEntryMeta.getDateprocessed()), threadedEntryMetaMap);
		addKeyIfNotNull("avevalue", toList(threadedEntryMeta.getAvevalue()), threadedEntryMetaMap);
		addKeyIfNotNull("pubDate", toList(threadedEntryMeta.getPubDate()), threadedEntryMetaMap);
		addKeyIfNotNull("website", toList(threadedEntryMeta.getWebsite()), threadedEntryMetaMap);
		addKeyIfNotNull("numberofpages", toList(threadedEntryMeta.getNumberofpages()), threadedEntryMetaMap);
		addKeyIfNotNull("createddate", toList(threadedEntryMeta.getCreateddate()), threadedEntryMetaMap);
		addKeyIfNotNull("searchword", toList(threadedEntryMeta.getSearchword()), threadedEntryMetaMap);
		addKeyIfNotNull("country", toList(threadedEntryMeta.getCountry()), threadedEntryMetaMap);
		addKeyIfNotNull("category", toList(threadedEntryMeta.getCategory()), threadedEntryMetaMap);
		addKeyIfNotNull("mediaid", toList(threadedEntryMeta.getMediaid()), threadedEntryMetaMap);
		addKeyIfNotNull("categoryname", toList(threadedEntryMeta.getCategoryname()), threadedEntryMetaMap);
		addKeyIfNotNull("pubid", toList(threadedEntryMeta.getPubid()), threadedEntryMetaMap);
		addKeyIfNotNull("language", toList(threadedEntryMeta.getLanguage()), threadedEntryMetaMap);
		addKeyIfNotNull("publisher", toList(threadedEntryMeta.getPublisher()), threadedEntryMetaMap);
		// source_sections is already a list, so it skips toList; its elements are never checked
		// for blankness, only for null by addKeyIfNotNull.
		addKeyIfNotNull("source_sections", threadedEntryMeta.getSourceSections(), threadedEntryMetaMap);
		addKeyIfNotNull("source_rank", toList(threadedEntryMeta.getSourceRank()), threadedEntryMetaMap);
		addKeyIfNotNull("region", toList(threadedEntryMeta.getRegion()), threadedEntryMetaMap);
		addKeyIfNotNull("subregion", toList(threadedEntryMeta.getSubregion()), threadedEntryMetaMap);
		addKeyIfNotNull("state", toList(threadedEntryMeta.getState()), threadedEntryMetaMap);
		addKeyIfNotNull("zip_code", toList(threadedEntryMeta.getZipCode()), threadedEntryMetaMap);
		addKeyIfNotNull("zip_area", toList(threadedEntryMeta.getZipArea()), threadedEntryMetaMap);

		// topics follows the same rule as source_sections: stored as given when it has at least
		// one non-null element.
		addKeyIfNotNull("topics", threadedEntryMeta.getTopics(), threadedEntryMetaMap);
	}

	/**
	 * mediaName is used as the map key for every field. Null lists are skipped outright; otherwise
	 * the key is stored only if at least one element is non-null. The list put is the original
	 * value, nulls included: [null, "a"] is stored as [null, "a"], while [null, null] and an empty
	 * list add nothing.
	 */
	private void addKeyIfNotNull(String mediaName, List<String> value, Map<String, Object> map) {
		if (value == null) {
			return;
		}

		// Collections2.filter returns a lazy filtered view, so isEmpty walks the list only until
		// it meets a non-null element; the view serves only this test and is never stored.
		Collection<String> nonNulls = Collections2.filter(value, Predicates.notNull());
		if (!nonNulls.isEmpty()) {
			map.put(mediaName, value);
		}
	}

	/**
	 * Each single-valued key is read with ListUtils.getFirstOrNull, so a list of several elements
	 * gives up only its first; a missing key yields null from map.get, passed straight to
	 * getFirstOrNull. Every value is cast unchecked, so a stored value that is not a List throws
	 * ClassCastException.
	 */
	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> threadedEntryMetaMap,
			MediaThreadedEntryMeta threadedEntryMeta) {

		threadedEntryMeta.setMedianame(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("medianame"))));
		threadedEntryMeta.setPagenum(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("pagenum"))));
		threadedEntryMeta
				.setAgreementid(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("agreementid"))));
		threadedEntryMeta
				.setAgreementname(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("agreementname"))));
		threadedEntryMeta.setSectionname(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("sectionname"))));
		threadedEntryMeta.setAverate(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("averate"))));
		threadedEntryMeta.setPubcode(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("pubcode"))));
		threadedEntryMeta.setPubtype(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("pubtype"))));
		threadedEntryMeta.setClientid(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("clientid"))));
		threadedEntryMeta.setArea(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("area"))));
		threadedEntryMeta
				.setCirculation(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("circulation"))));
		threadedEntryMeta.setPubname(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("pubname"))));
		threadedEntryMeta.setEditionnumber(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("editionnumber"))));
		threadedEntryMeta.setCatid(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("catid"))));
		threadedEntryMeta.setDateprocessed(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("dateprocessed"))));
		threadedEntryMeta.setAvevalue(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("avevalue"))));
		// The one mixed-case key; it matches what the write side puts under pubDate.
		threadedEntryMeta.setPubDate(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("pubDate"))));
		threadedEntryMeta.setWebsite(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("website"))));
		threadedEntryMeta.setNumberofpages(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("numberofpages"))));
		threadedEntryMeta.setCreateddate(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("createddate"))));
		threadedEntryMeta.setSearchword(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("searchword"))));
		threadedEntryMeta.setCountry(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("country"))));
		threadedEntryMeta.setCategory(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("category"))));
		threadedEntryMeta.setMediaid(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("mediaid"))));
		threadedEntryMeta.setCategoryname(
				ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("categoryname"))));
		threadedEntryMeta.setPubid(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("pubid"))));
		threadedEntryMeta.setLanguage(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("language"))));
		threadedEntryMeta
				.setPublisher(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("publisher"))));
		threadedEntryMeta
				.setSourceRank(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("source_rank"))));

		// The list object taken from the map is passed to the setter without taking a first
		// element or filtering, so nulls kept on the write side come back as list elements.
		threadedEntryMeta.setSourceSections((List<String>) threadedEntryMetaMap.get("source_sections"));

		threadedEntryMeta.setRegion(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("region"))));
		threadedEntryMeta
				.setSubregion(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("subregion"))));
		threadedEntryMeta.setState(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("state"))));
		threadedEntryMeta.setZipCode(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("zip_code"))));
		threadedEntryMeta.setZipArea(ListUtils.getFirstOrNull(((List<String>) threadedEntryMetaMap.get("zip_area"))));

		// topics is restored the same way, as the stored list itself.
		threadedEntryMeta.setTopics((List<String>) threadedEntryMetaMap.get("topics"));
	}

	@Override
	protected MediaThreadedEntryMeta newInstanceOfThreadedEntryMeta() {
		// Returns a new, unpopulated MediaThreadedEntryMeta on every call.
		return new MediaThreadedEntryMeta();
	}

	/**
	 * StringUtils.isBlank is true for null, empty and whitespace-only strings, so all three map to
	 * null and are later dropped by addKeyIfNotNull; any other string, untrimmed, becomes a
	 * one-element ArrayList, e.g. " x " becomes [" x "].
	 */
	private static ArrayList<String> toList(String input) {
		if (StringUtils.isBlank(input)) {
			return null;
		}

		return Lists.newArrayList(input);
	}
}
