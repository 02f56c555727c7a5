/*
 * Builds the plain-text body of an email that points at stored error records through SQL queries
 * instead of quoting them. generateEmailMessage writes a fixed intro, one SELECT naming every id
 * passed in and a separator line. It then groups the error records by source and, for each source,
 * writes a header and a SELECT for that source's error ids. All private helpers append to the one
 * StringBuilder made in generateEmailMessage, so the order of calls fixes the order of sections in
 * the text.
 */
package no.altavia.ingentia.services.interal;

import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import no.altavia.commons.lang.ListUtils;
import no.altavia.domain.errorrepo.api.ErrorRepo;

public class EmailUtils {

	/**
	 * Guava Function that maps an error record to its id; it backs the per-source id lists.
	 */
	private static final class FromErrorRepoToIdList implements Function<ErrorRepo,Long> {
		@Override
		public Long apply(ErrorRepo from) {
			return from.getId();
		}
	}

	/**
	 * The two lists are used separately: the top SELECT uses ids exactly as given, while the
	 * per-source sections read ids from the records, so the two need not agree.
	 */
	public static String generateEmailMessage(
			List<ErrorRepo> allNonReportedErrors, List<Long> ids) {
		StringBuilder nestedErrorMessages = new StringBuilder();
		
		createAndAddNestedMessageHeader(ids, nestedErrorMessages);
		addAllMessagesAndFormatWitErrorRepoInfio(allNonReportedErrors, nestedErrorMessages);
		return nestedErrorMessages.toString();
	}

	private static void createAndAddNestedMessageHeader(List<Long> allIdsWithRepoStatusNotReported, StringBuilder nestedErrorMessages) {
		addMessageTopHeader(nestedErrorMessages);
		addSelectForAllEntriesString(allIdsWithRepoStatusNotReported, nestedErrorMessages);
		nestedErrorMessages.append("-- NESTED ERROR MESSAGES --\n\n");
	}

	private static void addSelectForAllEntriesString(
			List<Long> allIdsWithRepoStatusNotReported, StringBuilder nestedErrorMessages) {
		// Both the overall query and every per-source query go through this template; ListUtils
		// turns the ids into the comma-separated text put in place of %s.
		String selectForAllEntries = "SELECT * FROM errorrepo.errorrepository e WHERE e.id IN (%s) \n\n";
		nestedErrorMessages.append(String.format(selectForAllEntries, ListUtils.serializeListToCSVString(allIdsWithRepoStatusNotReported)));
	}

	private static void addMessageTopHeader(StringBuilder nestedErrorMessages) {
		String errorMessageTopMessage = "This is a nested error message. You can have a overview of " +
				"all the dumps and messages by running the following SQL: \n\n";
		
		nestedErrorMessages.append(errorMessageTopMessage);
	}

	private static void addAllMessagesAndFormatWitErrorRepoInfio(
			List<ErrorRepo> allNonReportedErrors, StringBuilder nestedErrorMessages) {
		Multimap<Long, ErrorRepo> sourceOrderedMap= sortAllErrorReposInAMultimapBySource(allNonReportedErrors);
		getAllErrorsFromMultiMapAndAddHeadersAndMessage(nestedErrorMessages,
				sourceOrderedMap);
	}

	private static void getAllErrorsFromMultiMapAndAddHeadersAndMessage(
			StringBuilder nestedErrorMessages,
			Multimap<Long, ErrorRepo> sourceOrderedMap) {
		// ArrayListMultimap keeps its keys in a hash map, so source sections can come out in any
		// order, while the ids inside one section keep the order of the input list.
		for (Long sourceId : sourceOrderedMap.keySet()) {
			Collection<Long> ids = getErrorsFromSameSourceAndReturnErrorIds(sourceOrderedMap, sourceId);
			addIndividualErrorMessageHeader(nestedErrorMessages, sourceId);
			// The transformed collection is a lazy view and the SELECT helper takes a List, so the
			// ids are copied into an ArrayList first.
			ArrayList<Long> listWithIds = Lists.newArrayList(ids);
			addSelectForAllEntriesString(listWithIds, nestedErrorMessages);
			nestedErrorMessages.append("\n\n");
		}
	}

	private static Multimap<Long, ErrorRepo> sortAllErrorReposInAMultimapBySource(
			List<ErrorRepo> allNonReportedErrors) {
		// Groups records by getSourceId; every record is kept, even when records repeat, and a
		// null source id is stored under a null key, which ArrayListMultimap allows.
		Multimap<Long, ErrorRepo> sourceOrderedMap = ArrayListMultimap.create();
		for (ErrorRepo errorRepoEntry : allNonReportedErrors) {
			sourceOrderedMap.put(errorRepoEntry.getSourceId(), errorRepoEntry);
		}
		return sourceOrderedMap;
	}

	private static Collection<Long> getErrorsFromSameSourceAndReturnErrorIds(
			Multimap<Long, ErrorRepo> sourceOrderedMap, Long sourceId) {
		Collection<ErrorRepo> errorsFromSameSource = sourceOrderedMap.get(sourceId);
		Collection<Long> ids = transformToIdList(errorsFromSameSource);
		return ids;
	}

	private static Collection<Long> transformToIdList(
			Collection<ErrorRepo> errorsFromSameSource) {
		// Collections2.transform returns a live view that calls getId on each read, not a copy
		// made once.
		Collection<Long> ids = Collections2.transform(errorsFromSameSource, new FromErrorRepoToIdList());
		return ids;
	}
	
	private static void addIndividualErrorMessageHeader(
			StringBuilder nestedErrorMessages, Long sourceId) {
		// %s takes the source id, and a null id prints as the word null.
		String messageString = "--- This message contain pointers to all errors on source with ID %s --- \n\n" +
				"   NB Report only the SELECT statement to Mantis \n\n";
		String errorMessageHeader = String.format(messageString, sourceId);
		
		nestedErrorMessages.append(errorMessageHeader);
	}
}
