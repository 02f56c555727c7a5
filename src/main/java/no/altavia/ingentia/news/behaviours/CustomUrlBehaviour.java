package no.altavia.ingentia.news.behaviours;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.StringUtils;
import no.altavia.commons.net.utils.UrlUtils;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.config.CustomUrlBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.config.entity.RegularExpressionClass;
import no.altavia.ingentia.news.config.entity.UrlFilter;
import no.altavia.ingentia.news.scheduler.internal.NewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.news.utils.UrlFilterUtils;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extracts URLs from the current response, resolves them against the job URL or a configured base
 * URL, and keeps those that match a url filter. The survivors are scheduled as new crawler
 * resources. invoke stores the crawler and job in fields that the helper methods read.
 */
public class CustomUrlBehaviour implements CustomCrawlerBehaviour {
	
	
	private CustomUrlBehaviourConfig customUrlBehaviourConfig;
	private CustomCrawler customCrawler;
	private CustomCrawlerJob currentJob;
	private HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig;
	
	private final Logger log = LoggerFactory.getLogger(CustomUrlBehaviour.class);
	
	public CustomUrlBehaviour() {
		//Do nothing
	}

	
	@Override
	public void invoke(CustomCrawler crawler) throws CustomCrawlerException {
		// This check runs before the fields below are assigned, so currentJob in this exception is
		// the previous invocation's job, or null on the first call.
		if (customUrlBehaviourConfig == null) {
			throw new CustomCrawlerErrorException(this.getClass().getName()
					+ " is not configured correctly: The config is set to null", currentJob,
					new NullPointerException());
		}
		
		this.customCrawler = crawler;
		this.currentJob = crawler.getJob();
		// Filters are resolved before any parsing. An empty filter list aborts here, before the
		// response is touched.
		List<UrlFilter> filterList = getFilterList(crawler);
		
		retrieveAndAddUrls(crawler, filterList);
	}

	/**
	 * This method retrieves all urls from the current repsonse and 
	 * store them as new jobs in the job queue
	 * 
	 * @param crawler the current crawler
	 * @param filterList list of configured url filters
	 * @throws CustomCrawlerException
	 */
	private void retrieveAndAddUrls(CustomCrawler crawler,
			List<UrlFilter> filterList) throws CustomCrawlerException {
		
		Map<String, List<String>> tagsAndAttributesToGetUrlsFrom = validateAndRetrieveConfig(crawler);
		List<CrawlerResource> validCrawlerResources = createValidResourceList(filterList, tagsAndAttributesToGetUrlsFrom);
		// Nothing is scheduled when no link survived the filters.
		if(validCrawlerResources.size() > 0) {
			crawler.getCustomCrawlerScheduler().addCrawlerResources(validCrawlerResources);
		}
	}

	/**
	 * Generates valid crawler resources from the configured tags and attributes.
	 * 
	 * @param filterList list contains all the filters that the url must match
	 * @param tagsAndAttributesToGetUrlsFrom map containing information on which tags to be crawled and which attributes in the tags 
	 * @return A list of the newly created and valid crawler resources
	 * @throws CustomCrawlerException
	 */
	private List<CrawlerResource> createValidResourceList(
			List<UrlFilter> filterList, Map<String, List<String>> tagsAndAttributesToGetUrlsFrom) throws CustomCrawlerException {
		
		List<CrawlerResource> validCrawlerResources = Lists.newArrayList();
		
		// retrieveUrls cleans the whole response again for each tag, so two configured tags parse
		// the document twice. The node list is reused for every attribute of that tag. A URL found
		// in several attributes or tags is added once per occurrence.
		for (String tag : tagsAndAttributesToGetUrlsFrom.keySet()) {
			List<String> attributes = tagsAndAttributesToGetUrlsFrom.get(tag);
			List<TagNode> linkNodes =  retrieveUrls(tag);
			for (String attribute : attributes) {
				List<CrawlerResource> crawlerResources = filterAndCreateCrawlerResource(linkNodes, filterList, attribute );
				validCrawlerResources.addAll(crawlerResources);
			}
		}
		
		return validCrawlerResources;

	}

	/**
	 * Checks if the configuration is correct and retrieve the current configuration.
	 * 
	 * If no configuration was set a default will be applied
	 * @param crawler The crawler
	 * @return
	 * @throws CustomCrawlerErrorException
	 */
	private Map<String, List<String>> validateAndRetrieveConfig(
			CustomCrawler crawler) throws CustomCrawlerErrorException {

		Map<String, List<String>> tagsAndAttributesToGetUrlsFrom = 
				customUrlBehaviourConfig.getTagsAndAttributesToGetUrlsFrom();
		// A null map falls back to the default {"a": ["href"]}. An explicitly empty map is not
		// replaced and is rejected below.
		tagsAndAttributesToGetUrlsFrom = tagsAndAttributesToGetUrlsFrom == null ? createDefaultTagAndAtt() : tagsAndAttributesToGetUrlsFrom; 
									
		if(tagsAndAttributesToGetUrlsFrom.isEmpty()) {
			throw new CustomCrawlerErrorException(
					"There was no configured tags to retrieve urls from. Check the CustomUrlBehaviour configuration.", crawler.getJob());
		}
		return tagsAndAttributesToGetUrlsFrom;
	}
	
	/**
	 * Creates the default configuration
	 */
	public Map<String, List<String>> createDefaultTagAndAtt() {
		Map<String,  List<String>> map = Maps.newHashMap();
		map.put("a", Lists.newArrayList("href"));
		return map;
	}


	/**
	 * Retrieves the configured urlFilters. If the necessary data is missing, It will retrieve
	 * the data from the config set in the crawler.
	 * 
	 * @param crawler The Crawler
	 * @return The list of filters
	 * @throws CustomCrawlerException
	 * @throws CustomCrawlerErrorException
	 */
	private List<UrlFilter> getFilterList(CustomCrawler crawler)
			throws CustomCrawlerException, CustomCrawlerErrorException {
		List<UrlFilter> filterList = null;

		// An empty filter list is a configuration error.
		if (customUrlBehaviourConfig.getUrlFilters().size() == 0) {
			throw new CustomCrawlerException(
					"The CustomUrlBehaviour is not correctly configured. Be sure to add urlfilters",
					currentJob);
		}
		// Only the first filter is inspected. If its escaped expression is null, the whole list is
		// run through the global regular expression classes. Otherwise the list is used as it is.
		if (customUrlBehaviourConfig.getUrlFilters().get(0).getEscapedRegularExpression() == null) {

			filterList = customUrlBehaviourConfig.getUrlFilters();

			GlobalCustomCrawlerConfig globalCustomCrawlerConfig = crawler
					.getCustomCrawlerConfig();

			if (!(globalCustomCrawlerConfig instanceof HtmlTransformingGlobalCrawlerConfig)) {
				throw new CustomCrawlerErrorException(
						this.getClass().getName()
								+ " is not configured correctly: The global config is not in a supported format",
						currentJob, new NullPointerException());
			}

			// Caches the global config on this instance as a side effect.
			setHtmlTransformingGlobalCrawlerConfig((HtmlTransformingGlobalCrawlerConfig) globalCustomCrawlerConfig);

			List<RegularExpressionClass> regularClasses = htmlTransformingGlobalCrawlerConfig
					.getRegularExpressionClasses();
			// The config's own list instance is passed in and returned, so whatever replaceFilters
			// changes stays in the behaviour config.
			filterList = convertUrlFiltersToValidRegularExpression(filterList,
					regularClasses);
		} else {
			filterList = getCustomUrlBehaviourConfig().getUrlFilters();
		}
		return filterList;
	}


	/**
	 * Retrieves all nodes with the given tag name from the current document using a dom parser.
	 * @param tagname The name of the tags to extract
	 * @return a list containing all nodes with the given tag name in the current document
	 * @throws CustomCrawlerException
	 */
	private List<TagNode> retrieveUrls(String tagname) throws CustomCrawlerException {

		HtmlCleaner cleaner = new HtmlCleaner();
		TagNode  node;
		try {
			node = cleaner.clean(customCrawler.getCurrentResponse());
		} catch (RuntimeException e) {
			throw new CustomCrawlerException("The behaviour " + getClass().getName()
					+ " " + "failed cleaning and extracting the URLs found in the document" ,
					currentJob, e);
		}
		// The true flag makes the search recursive, so matching elements at any depth are
		// returned.
		List<TagNode> linkNodes = node.getElementListByName(tagname, true);

		return linkNodes;
	}


	/**
	 * This method finds and replaces all non-compiled regular expressions found
	 * in a filter.
	 * 
	 * @param filterList The filterlist that will be searched for non-compiled
	 *            regular expressions.
	 * @param regularClasses The regular expression classes used to replace
	 *            the references
	 * @return An updated filter list
	 */
	private List<UrlFilter> convertUrlFiltersToValidRegularExpression(
			List<UrlFilter> filterList,
			List<RegularExpressionClass> regularClasses) {

		UrlFilterUtils.replaceFilters(filterList, regularClasses);
		return filterList;
	}

	/**
	 * Returns a list of CrawlerResources that are valid and needs to be added
	 * to the queue.
	 * 
	 * @param linkNodes
	 * @param filterList
	 * @param tagNameAttribute
	 * @return a list containing all valid CrawlerResources.
	 * @throws CustomCrawlerException 
	 */
	private List<CrawlerResource> filterAndCreateCrawlerResource(
			List<TagNode> linkNodes, List<UrlFilter> filterList, String tagNameAttribute) throws CustomCrawlerException {

		List<CrawlerResource>  newsCrawlerResourceList= new ArrayList<>();

		for (TagNode aTag : linkNodes) {
			String url = aTag.getAttributeByName(tagNameAttribute);
			
			//Skip if there is no url.
			if(url == null 
					|| url.trim().equals("")) {
				continue;
			}
			
			// Done before the mailto, www and // prefix checks.
			url = StringUtils.replaceAllNonBreakingSpacesWithSpace(url);
			
			boolean isMailLink = url.startsWith("mailto:");
			if(isMailLink) {
				continue;
			}
			
			url = doUrlFixes(url);
			
			URI normalizedUrl;
			try {
				// A failure here drops only this link and is logged at debug level.
				url = UrlUtils.stripIllegalChars(url);
				
			} catch(IllegalArgumentException e) {
				log.debug("The behaviour " + getClass().getName()
						+ " "  + "failed cleaning and extracting the URL found in the document :"
						+ "" + currentJob.getCrawlerResource().getUrl().getEscapedURI(), e);
				continue;
			}
			try {
				URI baseUri = customCrawler.getJob().getCrawlerResource().getUrl();
				// A configured baseUrl overrides the job URL.
				baseUri = createBaseUri(baseUri);
				normalizedUrl = new URI(baseUri, url, true);
			} catch (URIException e) {
				log.warn("The behaviour " + getClass().getName() + " "
						+ "failed cleaning and extracting the URL found in the document :" + ""
						+ currentJob.getCrawlerResource().getUrl().getEscapedURI(), e);
				continue;			
			} catch(NullPointerException e) {
				log.warn("The behaviour " + getClass().getName() + " "
						+ "failed cleaning and extracting the URL found in the document :" + ""
						+ currentJob.getCrawlerResource().getUrl().getEscapedURI(), e);
				continue;
			}
			
			

			// isUrlValid returns the index of the matching filter, or -1 when none matches. That
			// index picks the filter whose high-priority flag the new resource gets.
			int filterIndex = UrlFilterUtils.isUrlValid(
					normalizedUrl.getEscapedURI(), filterList);
			if (filterIndex > -1) {
				
				CrawlerResource newsCrawlerResource = null;
				CrawlerResource crawlerResource = currentJob.getCrawlerResource();
				
				// A news resource derives the child from the parent through the builder. Any other
				// resource type gets a plain CrawlerResource with only the URL set.
				if(crawlerResource instanceof NewsCrawlerResource){
					NewsCrawlerResource currentNewsCrawlerResource =(NewsCrawlerResource) crawlerResource;
					UrlFilter filter = filterList.get(filterIndex);
					
					NewsCrawlerResource newCrawlerResource = NewsCrawlerResourceBuilder.createNewNewsCrawlerResource(currentNewsCrawlerResource, filter.isHighPriorityFilter());
					newsCrawlerResource = newCrawlerResource;
					
				} else {
					newsCrawlerResource = new CrawlerResource();
				}
				
				newsCrawlerResource.setUrl(normalizedUrl);
				
				newsCrawlerResourceList.add(newsCrawlerResource);
			}
		}
		return newsCrawlerResourceList;
	}

	
	/**
	 * This method applies custom fixes to all the urls when needed
	 * @param url The url the fixes should be applied to
	 * @return A fixed url
	 */
	private String doUrlFixes(String url) {
		//Fix url starting with www
		if(url.startsWith("www.")) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://");
			sb.append(url);
			url = sb.toString();
		}
		
		//Add the page's scheme if it is missing, but it is pointing to the right website
		if(url.startsWith("//")) {
			StringBuilder sb = new StringBuilder();
			URI pageUri = currentJob.getCrawlerResource().getUrl();
			String scheme = pageUri == null ? null : pageUri.getScheme();
			sb.append(scheme == null ? "http" : scheme);
			sb.append(":");
			sb.append(url);
			url = sb.toString();
		}
		return url;
	}

	
	/**
	 * Normalizes the baseUri that will be used when creating the new url
	 */
	private URI createBaseUri(URI baseUri) throws URIException {
		String configuredBaseUri = getCustomUrlBehaviourConfig().getBaseUrl();
		
		if(configuredBaseUri != null) {
			if(configuredBaseUri.equals("")) {
				return baseUri;
			} else {
				baseUri = new URI(configuredBaseUri, false);
			}
		}
		return baseUri;
	}



	public void setCustomUrlBehaviourConfig(CustomUrlBehaviourConfig customUrlBehaviourConfig) {
		this.customUrlBehaviourConfig = customUrlBehaviourConfig;
	}
	
	public CustomUrlBehaviourConfig getCustomUrlBehaviourConfig() {
		return customUrlBehaviourConfig;
	}

	@Override
	public CustomCrawlerBehaviourConfig getCustomCrawlerBehaviourConfig() {
		return this.customUrlBehaviourConfig;
	}

	@Override
	public void setCustomCrawlerBehaviourConfig(CustomCrawlerBehaviourConfig config)
			throws CustomCrawlerException {
		// Any other config type is rejected.
		if(config instanceof CustomUrlBehaviourConfig) {
			this.customUrlBehaviourConfig = (CustomUrlBehaviourConfig)config;
		} else {
			throw new CustomCrawlerErrorException("The configuration for the behaviour " + config.getBehaviourId() + "  is not an instance of "
					+ "CustomUrlBehaviourConfig", currentJob);
		}
	}
	
	public void setHtmlTransformingGlobalCrawlerConfig(
			HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig) {
		this.htmlTransformingGlobalCrawlerConfig = htmlTransformingGlobalCrawlerConfig;
	}
	
	public HtmlTransformingGlobalCrawlerConfig getHtmlTransformingGlobalCrawlerConfig() {
		return this.htmlTransformingGlobalCrawlerConfig;
	}

}
