/*
 * Describes one URL filter as a mutable bean holding a custom expression string, a rule text, a
 * priority flag and an escaped regular expression kept only in memory; nothing here applies the
 * filter.
 */
package no.altavia.ingentia.news.config.entity;

public class UrlFilter {
	/**
	 * setRule accepts any string; these two constants are the named rule values, and this class
	 * never checks the rule against them.
	 */
	public static final String RULE_DENY = "DENY";
	public static final String RULE_ALLOW = "ALLOW";
	
	private String customExpressionString;
	private String rule;
	/**
	 * A filter is normal priority unless this is set.
	 */
	private boolean highPriorityFilter = false;
	
	/**
	 * Transient, so it is not serialized together with the filter.
	 */
	private transient String escapedRegularExpression;
	
	public void setCustomExpressionString(
			String regularExpressionString) {
		customExpressionString = regularExpressionString;
	}
	public String getCustomExpressionString() {
		return customExpressionString;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getRule() {
		return rule;
	}
	/**
	 * @param escapedRegularExpression the escapedRegularExpression to set
	 */
	public void setEscapedRegularExpression(String escapedRegularExpression) {
		this.escapedRegularExpression = escapedRegularExpression;
	}
	/**
	 * @return the escapedRegularExpression
	 */
	public String getEscapedRegularExpression() {
		return escapedRegularExpression;
	}
	public boolean isHighPriorityFilter() {
		return highPriorityFilter;
	}
	public void setHighPriorityFilter(boolean highPriorityFilter) {
		this.highPriorityFilter = highPriorityFilter;
	}
}
