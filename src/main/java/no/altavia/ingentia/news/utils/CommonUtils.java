package no.altavia.ingentia.news.utils;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.news.config.CustomUrlBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.config.entity.RegularExpressionClass;
import no.altavia.ingentia.news.config.entity.UrlFilter;

public class CommonUtils {
	
	/**
	 * Parses the url to see if it matches with the filters
	 * Use this to filter out urls which should not be followed by the crawler
	 * @param currentUri
	 * @param htmlTransformingBehaviourConfig
	 * @param htmlTransformingGlobalCrawlerConfig
	 * @return true if the url matches one of the filters
	 * @throws CustomCrawlerException
	 */
	public static boolean isValidUrl(String currentUri, CustomUrlBehaviourConfig htmlTransformingBehaviourConfig, HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig) throws CustomCrawlerException {
		
		// Both configs are checked first because each is dereferenced below. A null config stops
		// the call here.
		validateConfigs(htmlTransformingBehaviourConfig, htmlTransformingGlobalCrawlerConfig);
		List<UrlFilter> urlFilters = htmlTransformingBehaviourConfig.getUrlFilters();
		// Only the first filter is checked. If its escaped expression is null, replaceFilters gets
		// the whole list together with the global regular expression classes. An empty filter list
		// throws here.
		if (urlFilters.get(0).getEscapedRegularExpression() == null) {
			List<RegularExpressionClass> regularClasses = htmlTransformingGlobalCrawlerConfig.getRegularExpressionClasses();
			UrlFilterUtils.replaceFilters(urlFilters, regularClasses);
		}

		// Any result of zero or more counts as a match, and a negative result means no filter
		// matched.
		boolean isValidUrl = (UrlFilterUtils.isUrlValid(currentUri,	urlFilters) > -1);
		
		return isValidUrl;
	}

	private static void validateConfigs(CustomUrlBehaviourConfig htmlTransformingBehaviourConfig, HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig) {
		Validators.is.noneNull("HtmlTransformingBehaviourConfig was null", htmlTransformingBehaviourConfig);
		Validators.is.noneNull("HtmlTransformingGlobalCrawlerConfig was null", htmlTransformingGlobalCrawlerConfig);
	}
	
	/**
	 * Calculates the difference of a list of urls to a already processed list of url
	 * @param newUrls List of new Url.
	 * @param threadsList List of already processed Url
	 * @return the difference of a list of urls to a already processed list of url
	 */
	public static List<String> difference(List<String> newUrls, List<String> threadsList) {
		
		// Building sets drops duplicate urls and loses input order, so the output order is not
		// defined.
		Set<String> uniqueNewUrls = Sets.newHashSet(newUrls);
		Set<String> allUrls = Sets.newHashSet(threadsList);
		
		// This is a set difference: the urls from newUrls that are absent from threadsList.
		Sets.SetView<String> intersection = Sets.difference(uniqueNewUrls,allUrls);
		// A snapshot is taken so the returned list does not depend on the two sets it came from.
		ImmutableSet<String> immutableCopy = intersection.immutableCopy();

		List<String> output = Lists.newArrayList(immutableCopy);
		
		return output;
	}
	
}
