/*
 * Converts the agent, product, support and symptom fields of CrmThreadedEntryMeta to and from a
 * field map for ThreadedEntryMetaConverter. Each field is written as a one-element list of its
 * text under a lowercase key. It is read back as the first element of that list, cast to String.
 * All fifteen fields pass through as strings, so neither side does any parsing.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ListUtils;
import no.altavia.immensus.storage.domain.threadedentry.CrmThreadedEntryMeta;

import org.apache.commons.lang.StringUtils;

public class CrmThreadedEntryMetaConverter extends ThreadedEntryMetaConverter<CrmThreadedEntryMeta> {

	@Override
	public void convertContentSpecificDataAndPopulateMap(Map<String, Object> map, CrmThreadedEntryMeta threadedEntryMeta) {
		// Every key is put even when toList returns null, so a blank field leaves its key with a
		// null value; the survey converter instead leaves such keys out.
		map.put("assigned_to_agent", toList(threadedEntryMeta.getAssignedToAgent()));
		map.put("assigned_to_agent_id", toList(threadedEntryMeta.getAssignedToAgentId()));
		map.put("created_by_agent", toList(threadedEntryMeta.getCreatedByAgent()));
		map.put("created_by_agent_id", toList(threadedEntryMeta.getCreatedByAgentId()));
		map.put("imei", toList(threadedEntryMeta.getImei()));
		map.put("priority", toList(threadedEntryMeta.getPriority()));
		map.put("product", toList(threadedEntryMeta.getProduct()));
		map.put("product_category", toList(threadedEntryMeta.getProductCategory()));
		map.put("product_group", toList(threadedEntryMeta.getProductGroup()));
		map.put("product_subcategory", toList(threadedEntryMeta.getProductSubCategory()));
		map.put("support_group", toList(threadedEntryMeta.getSupportGroup()));
		map.put("type", toList(threadedEntryMeta.getType()));
		map.put("location", toList(threadedEntryMeta.getLocation()));
		map.put("symptom", toList(threadedEntryMeta.getSymptom()));
		map.put("symptom_description", toList(threadedEntryMeta.getSymptomDescription()));

	}

	/**
	 * Each stored value must be a list, since the cast to List throws ClassCastException for any
	 * other value.
	 */
	@Override
	public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, CrmThreadedEntryMeta threadedEntryMeta) {
		// Reads run in a different order from the writes, which does not matter because each field
		// is fetched by its key. Each key here must match its write counterpart exactly.
		threadedEntryMeta.setAssignedToAgent((String) ListUtils.getFirstOrNull((List<Object>) map.get("assigned_to_agent")));
		threadedEntryMeta.setAssignedToAgentId((String) ListUtils.getFirstOrNull((List<Object>) map.get("assigned_to_agent_id")));
		threadedEntryMeta.setCreatedByAgent((String) ListUtils.getFirstOrNull((List<Object>) map.get("created_by_agent")));
		threadedEntryMeta.setCreatedByAgentId((String) ListUtils.getFirstOrNull((List<Object>) map.get("created_by_agent_id")));
		threadedEntryMeta.setImei((String) ListUtils.getFirstOrNull((List<Object>) map.get("imei")));
		threadedEntryMeta.setLocation((String) ListUtils.getFirstOrNull((List<Object>) map.get("location")));
		threadedEntryMeta.setPriority((String) ListUtils.getFirstOrNull((List<Object>) map.get("priority")));
		threadedEntryMeta.setProduct((String) ListUtils.getFirstOrNull((List<Object>) map.get("product")));
		threadedEntryMeta.setProductCategory((String) ListUtils.getFirstOrNull((List<Object>) map.get("product_category")));
		threadedEntryMeta.setProductGroup((String) ListUtils.getFirstOrNull((List<Object>) map.get("product_group")));
		threadedEntryMeta.setProductSubCategory((String) ListUtils.getFirstOrNull((List<Object>) map.get("product_subcategory")));
		threadedEntryMeta.setSupportGroup((String) ListUtils.getFirstOrNull((List<Object>) map.get("support_group")));
		threadedEntryMeta.setType((String) ListUtils.getFirstOrNull((List<Object>) map.get("type")));
		threadedEntryMeta.setSymptom((String) ListUtils.getFirstOrNull((List<Object>) map.get("symptom")));
		threadedEntryMeta.setSymptomDescription((String) ListUtils.getFirstOrNull((List<Object>) map.get("symptom_description")));
	}

	@Override
	protected CrmThreadedEntryMeta newInstanceOfThreadedEntryMeta() {
		return new CrmThreadedEntryMeta();
	}

	/**
	 * Blank input, such as null, "" or "   ", gives null, so whitespace-only values are never
	 * stored as text; "High" gives ["High"].
	 */
	private static ArrayList<String> toList(String input) {
		if (StringUtils.isBlank(input)) {
			return null;
		}
		return Lists.newArrayList(input);
	}

}
