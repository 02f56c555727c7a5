/*
 * Static helpers that the converters share for the stored map form, where each field is held as a
 * list of values. They wrap single values into lists, take first elements, parse text into
 * numbers, and turn poster links into JSON strings and back through one shared serializer.
 */
package no.altavia.immensus.storage.conversion;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.GenericObjectJsonSerializer;
import no.altavia.immensus.storage.domain.author.PosterLink;

import org.apache.commons.lang.StringUtils;

public class ConverterUtils {

	private static ObjectSerializer jsonMapSerializer = new GenericObjectJsonSerializer(Map.class, true);

	/**
	 * Casts the value under the key to a list, so a non-list value throws ClassCastException; a
	 * missing key or an empty list gives null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFirstOrNull(Map<String, Object> map, String definition) {
		T output = null;
		List<T> list = (List<T>) map.get(definition);
		if (list != null && list.size() > 0) {
			output = list.get(0);
		}
		return output;
	}

	/**
	 * Any empty list equals Collections.emptyList(), so both null and empty inputs return null.
	 */
	public static <T> List<T> getListOrNull(List<T> input) {
		if (input != null && !input.equals(Collections.emptyList())) {
			return input;
		}
		return null;
	}

	/**
	 * Blank text, such as null, "" or "  ", gives null; anything else becomes a one-element list.
	 */
	public static List<String> getListOfEntriesOrNull(String input) {
		List<String> entries = null;
		if (!StringUtils.isBlank(input)) {
			entries = Lists.newArrayList(input);
		}
		return entries;
	}

	/**
	 * Unlike getListOfEntriesOrNull, only null and "" give null here, so "  " becomes ["  "].
	 */
	public static List<String> listOfStringOrNull(String string) {
		List<String> list = null;
		if (string != null && string.length() > 0) {
			list = Lists.newArrayList(string);
		}
		return list;
	}

	public static List<String> listOfStringOrNull(Integer integer) {
		List<String> list = null;
		if (integer != null) {
			list = Lists.newArrayList(integer.toString());
		}
		return list;
	}

	public static <T> T getFirstOrNull(List<T> list) {
		T firstEntry = null;
		if (list != null && !list.equals(Collections.EMPTY_LIST)) {
			firstEntry = list.get(0);
		}
		return firstEntry;
	}

	/**
	 * A blank first entry gives null, while non-numeric text such as "abc" throws
	 * NumberFormatException from Integer.parseInt.
	 */
	public static Integer getFirstAsIntegerOrNull(List<String> list) {
		String firstEntry = getFirstOrNull(list);
		Integer firstIntegerValue = null;
		if (list != null && list.size() > 0) {
			firstEntry = list.get(0);
			if (StringUtils.isNotBlank(firstEntry)) {
				firstIntegerValue = Integer.parseInt(firstEntry);
			}
		}
		return firstIntegerValue;
	}

	/**
	 * A missing key gives a new empty list, and a list value is returned as the same instance. Any
	 * other value becomes a one-element list of its toString, so 5 becomes ["5"].
	 */
	public static List<String> getMetaFieldOrNewList(Map<String, Object> authorMeta, String definition) {
		Object authorMetaObject = authorMeta.get(definition);
		List<String> list = Lists.newArrayList();
		if (authorMetaObject != null) {
			if (authorMetaObject instanceof List) {
				list = (List<String>) authorMetaObject;
			} else {
				list = Lists.newArrayList(authorMetaObject.toString());
			}
		}
		return list;
	}

	public static <T> void addToMapIfNotNull(Map<String, Object> map, String key, T value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	/**
	 * Each non-null string is read as a JSON object and its href and rel are taken from it; null
	 * entries are skipped, and a null input gives an empty list.
	 */
	public static List<PosterLink> getPosterLinks(List<String> linkStrings) {
		List<PosterLink> links = Lists.newArrayList();
		if (linkStrings != null) {
			for (String linkString : linkStrings) {
				if (linkString != null) {
					@SuppressWarnings("unchecked")
					Map<String, String> linkMap = (Map<String, String>) jsonMapSerializer.deserialize(linkString);
					PosterLink link = new PosterLink();
					link.setHref(linkMap.get("href"));
					link.setRel(linkMap.get("rel"));
					links.add(link);
				}
			}
		}
		return links;
	}

	public static List<String> getSerializedPosterLinks(List<PosterLink> links) {
		List<String> serializedLinks = Lists.newArrayList();
		if (links != null) {
			for (PosterLink link : links) {
				Map<String, String> linkMap = Maps.newHashMap();
				linkMap.put("href", link.getHref());
				linkMap.put("rel", link.getRel());
				String serializedLinkMap = jsonMapSerializer.serialize(linkMap);
				serializedLinks.add(serializedLinkMap);
			}
		}
		return serializedLinks;
	}

	/**
	 * For null or non-numeric text, Long.parseLong throws, and the exception is caught and turned
	 * into null; "12" gives 12.
	 */
	public static Long parseLongOrNull(String longInString) {
		try {
			return Long.parseLong(longInString);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Boolean.parseBoolean never throws: "true" in any case gives true, and everything else, null
	 * included, gives false.
	 */
	public static Boolean parseBooleanOrNull(String longInString) {
		try {
			return Boolean.parseBoolean(longInString);
		} catch (Exception e) {
			return null;
		}
	}

    public static Float parseFloatOrNull(String floatInString) {
        try {
            return Float.parseFloat(floatInString);
        } catch (Exception e) {
            return null;
        }
    }

}
