package no.altavia.commons.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {

	private ListUtils() {
	}

	/**
	 * The first element, or null for a null or empty list.
	 */
	public static <T> T getFirstOrNull(List<T> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * The list itself, or a new empty list for null.
	 */
	public static <T> List<T> getNullSafeList(List<T> list) {
		if (list == null) {
			return new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Joins the elements with "," (e.g. "1,2,3"); null or empty gives "".
	 */
	public static String serializeListToCSVString(List<?> list) {
		StringBuilder builder = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (Object value : list) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(String.valueOf(value));
		}
		return builder.toString();
	}

	/**
	 * The sum of the values, skipping nulls; 0 for null or empty.
	 */
	public static Long sumLongs(Collection<Long> values) {
		long sum = 0;
		if (values != null) {
			for (Long value : values) {
				if (value != null) {
					sum += value;
				}
			}
		}
		return sum;
	}
}
