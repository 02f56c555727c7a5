/*
 * Converts CSurveyThreadEntryMeta to and from a field map for ThreadedEntryMetaConverter. Single
 * values are wrapped as one-element lists and read back as the list's first element, while job IDs
 * are stored as the list itself.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.threadedentry.CSurveyThreadEntryMeta;

import org.apache.commons.lang.StringUtils;

public class CSurveyThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<CSurveyThreadEntryMeta> {

	@Override
	public void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, CSurveyThreadEntryMeta threadedEntryMeta) {
		// Keys are put even when toList returns null, so a blank record ID or a null variable ID
		// leaves the key with a null value.
		map.put("variableId", toList(threadedEntryMeta.getVariableId()));
		map.put("recordId", toList(threadedEntryMeta.getRecordId()));
		map.put("jobId", threadedEntryMeta.getJobIds());
	}

	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, CSurveyThreadEntryMeta threadedEntryMeta) {
		// The first variableId element is cast to Long, so the stored list must hold Long values,
		// not text.
		threadedEntryMeta.setVariableId((Long) ListUtils.getFirstOrNull((List<Object>) map.get("variableId")));
		threadedEntryMeta.setRecordId((String) ListUtils.getFirstOrNull((List<Object>) map.get("recordId")));
		threadedEntryMeta.setJobIds((List<String>) map.get("jobId"));
	}

	@Override
	protected CSurveyThreadEntryMeta newInstanceOfThreadedEntryMeta() {
		return new CSurveyThreadEntryMeta();
	}

	private static ArrayList<String> toList(String input) {
		if (StringUtils.isBlank(input)) {
			return null;
		}
		return Lists.newArrayList(input);
	}

	private static ArrayList<Long> toList(Long input) {
		if (input == null) {
			return null;
		}
		return Lists.newArrayList(input);
	}

}
