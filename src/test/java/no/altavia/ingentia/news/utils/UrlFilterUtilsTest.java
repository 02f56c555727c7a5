/*
 * Checks that replaceFilters expands class identifiers inside filter expressions into their
 * regular expressions. It also checks that isUrlValid returns the index of the first matching
 * filter when that filter allows, and -1 when the first match denies or when nothing matches.
 */
package no.altavia.ingentia.news.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.altavia.ingentia.news.config.entity.RegularExpressionClass;
import no.altavia.ingentia.news.config.entity.UrlFilter;

import org.junit.Test;

public class UrlFilterUtilsTest {

	private static UrlFilter filter(String expression, String rule) {
		UrlFilter filter = new UrlFilter();
		filter.setCustomExpressionString(expression);
		filter.setRule(rule);
		return filter;
	}

	@Test
	public void expandsClassesAndReturnsTheIndexOfTheFirstMatchingFilterUnderItsRule() {
		RegularExpressionClass all = new RegularExpressionClass();
		all.setClassIdentifier("${all}");
		all.setRegularExpression("(.*?)");
		// Order matters: the deny filter at index 0 is tried before the allow filter at index 1.
		List<UrlFilter> filters = Arrays.asList(filter("${all}/private/${all}", UrlFilter.RULE_DENY),
				filter("http://127.0.0.1${all}", UrlFilter.RULE_ALLOW));

		UrlFilterUtils.replaceFilters(filters, Collections.singletonList(all));

		// No /private/ segment, so only the allow filter matches and its index, 1, is returned.
		assertEquals(1, UrlFilterUtils.isUrlValid("http://127.0.0.1:8089/blog/post1.html", filters));
		// Both filters match this URL, but the deny filter comes first, so the result is -1.
		assertEquals(-1, UrlFilterUtils.isUrlValid("http://127.0.0.1:8089/private/x.html", filters));
		assertEquals(-1, UrlFilterUtils.isUrlValid("http://other.example/", filters));
		// the text around a class is literal: the dots do not match any character
		assertEquals(-1, UrlFilterUtils.isUrlValid("http://127a0a0a1/", filters));
	}
}
