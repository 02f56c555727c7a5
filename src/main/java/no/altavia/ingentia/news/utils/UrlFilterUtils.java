package no.altavia.ingentia.news.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.altavia.ingentia.news.config.entity.RegularExpressionClass;
import no.altavia.ingentia.news.config.entity.UrlFilter;

/**
 * Expands the regular expression class references of url filters and matches urls against them.
 */
public class UrlFilterUtils {

	private static final Pattern CLASS_REFERENCE = Pattern.compile("\\$\\{[^}]*\\}");

	private UrlFilterUtils() {
	}

	/**
	 * Sets the escapedRegularExpression of every filter: the text of its customExpressionString
	 * taken literally, with each ${classIdentifier} replaced by the regularExpression of that
	 * class. A reference with no class is kept literally.
	 */
	public static void replaceFilters(List<UrlFilter> filterList, List<RegularExpressionClass> regularClasses) {
		for (UrlFilter filter : filterList) {
			filter.setEscapedRegularExpression(expand(filter.getCustomExpressionString(), regularClasses));
		}
	}

	/**
	 * Returns the index of the first filter whose expression matches the whole url when that
	 * filter's rule is ALLOW, and -1 when it is DENY or when no filter matches.
	 */
	public static int isUrlValid(String url, List<UrlFilter> filterList) {
		if (url == null || filterList == null) {
			return -1;
		}
		for (int index = 0; index < filterList.size(); index++) {
			UrlFilter filter = filterList.get(index);
			String expression = filter.getEscapedRegularExpression();
			if (expression == null) {
				expression = expand(filter.getCustomExpressionString(), null);
			}
			if (Pattern.compile(expression).matcher(url).matches()) {
				return UrlFilter.RULE_ALLOW.equalsIgnoreCase(filter.getRule()) ? index : -1;
			}
		}
		return -1;
	}

	private static String expand(String customExpression, List<RegularExpressionClass> regularClasses) {
		if (customExpression == null) {
			return "";
		}
		StringBuilder expression = new StringBuilder();
		Matcher matcher = CLASS_REFERENCE.matcher(customExpression);
		int last = 0;
		while (matcher.find()) {
			appendLiteral(expression, customExpression.substring(last, matcher.start()));
			String regularExpression = findClass(matcher.group(), regularClasses);
			if (regularExpression == null) {
				appendLiteral(expression, matcher.group());
			} else {
				expression.append(regularExpression);
			}
			last = matcher.end();
		}
		appendLiteral(expression, customExpression.substring(last));
		return expression.toString();
	}

	private static String findClass(String reference, List<RegularExpressionClass> regularClasses) {
		if (regularClasses == null) {
			return null;
		}
		String name = reference.substring(2, reference.length() - 1);
		for (RegularExpressionClass regularClass : regularClasses) {
			String identifier = regularClass.getClassIdentifier();
			if (reference.equals(identifier) || name.equals(identifier)) {
				return regularClass.getRegularExpression();
			}
		}
		return null;
	}

	private static void appendLiteral(StringBuilder expression, String literal) {
		if (literal.length() > 0) {
			expression.append(Pattern.quote(literal));
		}
	}
}
