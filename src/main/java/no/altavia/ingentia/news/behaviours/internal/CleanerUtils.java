package no.altavia.ingentia.news.behaviours.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.news.config.HtmlTransformingBehaviourConfig;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class to clean html contents provided as strings.
 *
 */
public class CleanerUtils {

	/**
	 * Utility method to clean a string if its content is not matching the expression specified in the utils.
	 * <br/>
	 * @param currentResponse - A String with the current response we would like to help.
	 * @param transformerUtils - A <code>HtmlTransformerUtils</code> we would like to guide us through the essentials - i.e. our content match expression.
	 * @return The cleaned response if <code>getContentMatchExpressionToSkipCleaning</code> was not found in currentResponse
	 * <br/>
	 * @throws CustomCrawlerException
	 */
	public static String cleanTheContentIfContentMatchExpressionDoesNotMatchOtherWiseNot(String currentResponse, HtmlTransformerUtils transformerUtils) throws CustomCrawlerException {
		// A blank or null expression means the content is always cleaned.
		String expression = getExpressionFromUtils(transformerUtils);
		boolean expressionIsBlank = StringUtils.isBlank(expression);
		if (expressionIsBlank) {
			return transformerUtils.cleanContent(currentResponse);
		}
		return ifFoundInResponseReturnWithoutCleanOtherwiseClean(currentResponse, transformerUtils, expression);
	}


	private static String ifFoundInResponseReturnWithoutCleanOtherwiseClean(String currentResponse,
			HtmlTransformerUtils transformerUtils, String expression) throws CustomCrawlerException {
		boolean foundInInput = findWithExpression(currentResponse, expression);
		if (foundInInput) {
			return currentResponse;
		}
		return transformerUtils.cleanContent(currentResponse);
	}

	private static String getExpressionFromUtils(HtmlTransformerUtils transformerUtils) {
		// Requires the utils to carry a config; a null config fails here.
		HtmlTransformingBehaviourConfig htmlTransformingBehaviourConfig = transformerUtils.getHtmlTransformingBehaviourConfig();
		String expression = htmlTransformingBehaviourConfig.getContentMatchExpressionToSkipCleaning();
		return expression;
	}


	private static boolean findWithExpression(String currentResponse, String contentMatchExpression) {
		// The expression is a regular expression compiled on each call; an invalid one throws
		// PatternSyntaxException. find() means a match anywhere is enough. Example: "<article"
		// found in the response returns it uncleaned.
		Pattern pattern = Pattern.compile(contentMatchExpression);
		Matcher matcher = pattern.matcher(currentResponse);
		boolean foundInInput = matcher.find();
		return foundInInput;
	}
}
