/*
 * Static helpers that read one named field from a Gson JsonObject, treating a missing field and a
 * JSON null the same way.
 */
package no.altavia.common.serialization.util;

import com.google.common.collect.Lists;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import no.altavia.commons.core.utils.DateUtils;

import org.apache.commons.lang.StringUtils;

public class GsonUtils {

	public static Date getFieldAsDate(JsonObject jsonObject,String field,String dateFormat) {
		String dateString = getFieldAsString(jsonObject, field);
		Date postDate = null;
		// Null, empty and whitespace-only strings all skip parsing and give a null date.
		if (!StringUtils.isBlank(dateString)) {
			postDate = DateUtils.getDateFromString(dateString,dateFormat);
		}
		return postDate;
	}

	public static String getFieldAsString(JsonObject jsonObject,String field) {
		JsonElement element = jsonObject.get(field);
		String value = null;
		if (element instanceof JsonNull) {
			value = null; 
		} else if (element != null){
			value = element.getAsString();
		} 
		return value;
	}

	/**
	 * A numeric 42 and a string "42" both give 42L, because Gson's primitive conversion parses
	 * numeric strings; a missing or null field gives null.
	 */
	public static Long getFieldAsLong(JsonObject jsonObject,String field) {
		JsonElement element = jsonObject.get(field);
		Long value = null;
		if (element instanceof JsonNull) {
			value = null; 
		} else if (element != null){
			value = element.getAsLong();
		} 
		return value;
	}

	/**
	 * Returns an empty, mutable list instead of null when the field is absent or null; a field
	 * that is present but not an array makes getAsJsonArray throw.
	 */
	public static List<String> getFieldAsList(JsonObject jsonObject,String  field) {
		JsonElement element = jsonObject.get(field);
		JsonArray value = null;
		List<String> list = Lists.newArrayList();
		if (element instanceof JsonNull || element == null) {
			return list;
		} 
		value = element.getAsJsonArray();
		for (JsonElement e: value) {
			String asString = e.getAsString();
			list.add(asString);
		}
		return list;
	}
}
