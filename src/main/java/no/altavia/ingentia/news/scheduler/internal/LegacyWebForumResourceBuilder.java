/*
 * Builds a web-forum crawl resource from a URL-server Job, using only the job's first
 * SourceTarget. The target's configuration text is parsed into a WebForumConfig first, because
 * every later step reads from it. Its values are copied into two objects: a per-thread behaviour
 * config (URI patterns, date settings, HTML cleanup, page limit, transformations, URL filter) and
 * a global crawler config (queue size, cookies, redirects, request delays, encoding, user agent,
 * crawl depth, regex classes). Both are attached to a new NewsCrawlerResource, which then gets the
 * parsed target URI, source and collection metadata, high priority and the harvest flag.
 * Transformation text is fetched by id through the inherited SourceInfoService.
 */
package no.altavia.ingentia.news.scheduler.internal;

import com.google.common.collect.Lists;

import java.io.StringReader;
import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.entity.RegularExpressionClass;
import no.altavia.ingentia.news.config.entity.UrlFilter;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ws.da.SourceInfoService;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.SourceTarget;
import no.altavia.xml.parsers.WebForumConfigParser;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

/**
 * Apart from the parser field, the builder keeps no state between calls, so each job produces an
 * independent resource.
 */
public class LegacyWebForumResourceBuilder extends NewsCrawlerResourceBuilder {

	
	/**
	 * Passed to the global config as the maximum job queue size for every resource this builder
	 * creates.
	 */
	private static final int MAX_QUEUE_SIZE_ON_JOB_QUEUE = 200000;
	public static final boolean FOLLOW_REDIRECTS_USING_HTTP_STANDARD = true;
	public static final int SITE_LEVELS_TO_CRAWL = 2;
	/**
	 * Reluctant group that matches any text, including the empty string.
	 */
	public static final String ALL_REGULAR_EXPRESSION = "(.*?)";
	/**
	 * Identifier of the single regex class registered with ALL_REGULAR_EXPRESSION. The single
	 * ALLOW URL filter refers to the class by this same identifier, so the filter only resolves
	 * while the two stay paired.
	 */
	public static final String ALL_REG_CLASS_IDENTIFIER = "${all}";
	/**
	 * Used only when the forum config gives no user agent (null); an empty string from the config
	 * is kept as it is.
	 */
	public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (X11; U; Linux x86_64; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.99 Safari/533.4 ";
	/**
	 * One parser per builder instance, reused by parseWebForumConfig on every call.
	 */
	private final WebForumConfigParser wfcParser = new WebForumConfigParser();

	public LegacyWebForumResourceBuilder(SourceInfoService sourceInfoService) {
		super(sourceInfoService);
	}

	/**
	 * Rejects a null job or an empty target list, then uses targets.get(0) only; any further
	 * targets are ignored. Throws SchedulerException when the target configuration cannot be
	 * parsed or its URI cannot be turned into a URI object.
	 */
	@Override
	public NewsCrawlerResource createNewsCrawlerResourceFromJob(Job job)
			throws SchedulerException {
		Validators.ia.notNull(job, Job.class);
		Validators.ia.notEmpty(job.getTargets(),"jobTargets");
		SourceTarget target = job.getTargets().get(0);
		// Parsing comes first, since all the setters below read from the resulting WebForumConfig.
		WebForumConfig webForumConfig = parseWebForumConfig(job, target);
		
		LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig = new LegacyThreadTransformationBehaviourConfig();
		setUriPatterns(webForumConfig, legacyThreadTransformationBehaviourConfig);
		setDateAndTimeRelatedPatterns(job, webForumConfig,
				legacyThreadTransformationBehaviourConfig);
		setHtmlCleanUp(webForumConfig, legacyThreadTransformationBehaviourConfig);
		
		HtmlTransformingGlobalCrawlerConfig globalCustomCrawlerConfig = new HtmlTransformingGlobalCrawlerConfig();
		globalCustomCrawlerConfig.setMaxJobQueueSize(MAX_QUEUE_SIZE_ON_JOB_QUEUE);
		// The cookie policy is passed by name as a string; the global config decides what that
		// name means.
		globalCustomCrawlerConfig.setCookiePolicy("compatibility");
		setFollowRedirects(globalCustomCrawlerConfig);
		setRequestDelay(webForumConfig, globalCustomCrawlerConfig);
		setPageProcessLimit(webForumConfig,legacyThreadTransformationBehaviourConfig);
		setSpecificInputEncoding(webForumConfig, globalCustomCrawlerConfig);

		// The skip-URL-cache flag is copied straight from the forum config into the behaviour
		// config.
		legacyThreadTransformationBehaviourConfig.setSkipUrlCache(webForumConfig.getSkipUrlCache());
		getAndSetTransformations(webForumConfig,
				legacyThreadTransformationBehaviourConfig);
		setUserAgentToConfig(webForumConfig, globalCustomCrawlerConfig);
		setSiteLevelsToCrawl(globalCustomCrawlerConfig);
		createFiltersAndRegularExpressionClasses(
				legacyThreadTransformationBehaviourConfig,
				globalCustomCrawlerConfig);
		// The URI is parsed only after both configs are filled. A bad or missing URI still aborts
		// the whole call before any resource is created.
		URI uri = getAndParseUri(target);
		NewsCrawlerResource newsCrawlerResource = createResourcesAndAddConfigs(
				legacyThreadTransformationBehaviourConfig,
				globalCustomCrawlerConfig);
		newsCrawlerResource.setUrl(uri);
		
		// Adds the SubSource, MainSource and CollectionConfig, built by the base class from the
		// target and the job.
		generateLegacyConfigObjects(job, target, newsCrawlerResource);
		setSiteLevelToHighPriority(newsCrawlerResource);
		newsCrawlerResource.setHarvestSource(job.isHarvest());
		return newsCrawlerResource;
	}

	/**
	 * Used for the top-level resource made from a job. Resources later derived through
	 * createNewNewsCrawlerResource take their priority from the caller instead.
	 */
	private void setSiteLevelToHighPriority(NewsCrawlerResource newsCrawlerResource) {
		//Setting site level to something that is not plausible.
		newsCrawlerResource.setSiteLevel(-1);
		newsCrawlerResource.setHighPriorityResource(true);
	}

	private void setFollowRedirects(
			HtmlTransformingGlobalCrawlerConfig globalCustomCrawlerConfig) {
		globalCustomCrawlerConfig.setFollowRedirectsUsingHttpStandard(FOLLOW_REDIRECTS_USING_HTTP_STANDARD);
	}

	private void generateLegacyConfigObjects(Job job, SourceTarget target,
			NewsCrawlerResource newsCrawlerResource) {
		SubSource subSource = generateSubSource(target);
		newsCrawlerResource.setSubSource(subSource);
		MainSource mainSource = generateMainSource(job);
		newsCrawlerResource.setMainSource(mainSource);
		CollectionConfig collectionConfig = generateCollectionConfig(job);
		newsCrawlerResource.setCollectionConfig(collectionConfig);
	}

	/**
	 * With escaped=false, commons-httpclient treats the string as unescaped text and escapes it
	 * itself. A malformed string and a null URI both become a SchedulerException naming the
	 * subsource id; the original exception is not attached as the cause.
	 */
	private URI getAndParseUri(SourceTarget target) throws SchedulerException {
		URI uri = null;
		try{
			uri = new URI(target.getUri(),false);
		}catch(URIException e){
			throw new SchedulerException(String.format("The url retrieved from subsourceid %s : %s was not possible to parse to a URI object",target.getSubsourceId(),target.getUri()));
		}catch (NullPointerException e) {
			throw new SchedulerException(String.format("The url retrieved from subsourceid %s : Was not set correctly in the response from the urlserver-service",target.getSubsourceId()));
		}
		return uri;
	}

	private void setSiteLevelsToCrawl(
			HtmlTransformingGlobalCrawlerConfig globalCustomCrawlerConfig) {
		// Always 2, whatever the forum config contains; the depth cannot be configured per forum.
		Integer defaultLevelsToCrawl = SITE_LEVELS_TO_CRAWL;
		globalCustomCrawlerConfig.setSiteLevelsToCrawl(defaultLevelsToCrawl);
	}

	/**
	 * The filter goes into the behaviour config and the regex class into the global config. The
	 * filter's expression "${all}" names the class, so both calls are needed for the filter to
	 * match anything.
	 */
	private void createFiltersAndRegularExpressionClasses(
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig,
			HtmlTransformingGlobalCrawlerConfig globalCustomCrawlerConfig) {
		createAndAddFilters(legacyThreadTransformationBehaviourConfig);
		createAndAddRegularExpressionClasses(globalCustomCrawlerConfig);
	}

	private void createAndAddRegularExpressionClasses(
			HtmlTransformingGlobalCrawlerConfig globalCustomCrawlerConfig) {
		RegularExpressionClass regularExpressionClass = new RegularExpressionClass();
		regularExpressionClass.setClassIdentifier(ALL_REG_CLASS_IDENTIFIER);
		regularExpressionClass.setRegularExpression(ALL_REGULAR_EXPRESSION);
		globalCustomCrawlerConfig.setRegularExpressionClasses(Lists.newArrayList(regularExpressionClass));
	}

	private void createAndAddFilters(
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		legacyThreadTransformationBehaviourConfig.setUrlFilters(Lists.newArrayList(createAllFilter()));
	}

	/**
	 * An ALLOW rule whose expression is the "${all}" class, so every URL passes.
	 */
	private UrlFilter createAllFilter() {
		String allFilter = ALL_REG_CLASS_IDENTIFIER;
		UrlFilter urlFilter = new UrlFilter();
		urlFilter.setCustomExpressionString(allFilter);
		urlFilter.setRule("ALLOW");
		return urlFilter;
	}

	/**
	 * Max and min are set independently from the forum config, and their order has no effect on
	 * the result.
	 */
	private void setRequestDelay(WebForumConfig webForumConfig,
			GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		setRequestDelayMax(webForumConfig, globalCustomCrawlerConfig);
		setRequestDelayMin(webForumConfig, globalCustomCrawlerConfig);
	}

	/**
	 * Fetches the thread transformation and then the URL transformation. Each one costs a separate
	 * SourceInfoService lookup by id.
	 */
	private void getAndSetTransformations(WebForumConfig webForumConfig,
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		getThreadTransformationFromServiceAndAddItToLegacyConfig(webForumConfig, legacyThreadTransformationBehaviourConfig);
		getUrlTransformationFromServiceAndAddItToLegacyConfig(webForumConfig,legacyThreadTransformationBehaviourConfig);
	}

	/**
	 * Format and locale come from the forum config, but the GMT offset comes from the Job.
	 */
	private void setDateAndTimeRelatedPatterns(Job job,WebForumConfig webForumConfig,
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		setDateFormat(webForumConfig, legacyThreadTransformationBehaviourConfig);
		setDateLocale(webForumConfig, legacyThreadTransformationBehaviourConfig);
		setGmtOffSet(job, legacyThreadTransformationBehaviourConfig);
	}

	/**
	 * Fills the author, thread/comment and root validation patterns from the matching forum config
	 * fields.
	 */
	private void setUriPatterns(WebForumConfig webForumConfig,
	LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		setAuthorUriValidatePattern(webForumConfig,
				legacyThreadTransformationBehaviourConfig);
		addUriPatternAndCommentUriPattern(webForumConfig,
				legacyThreadTransformationBehaviourConfig);
		setRootValidatePattern(webForumConfig,
				legacyThreadTransformationBehaviourConfig);
	}

	/**
	 * Sets the metadata entry "transformation_type" to -1. The resource holds exactly one
	 * behaviour config, the legacy thread config.
	 */
	private NewsCrawlerResource createResourcesAndAddConfigs(LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig,GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		NewsCrawlerResource newsCrawlerResource = new NewsCrawlerResource();
		newsCrawlerResource.setGlobalCustomCrawlerConfig(globalCustomCrawlerConfig);
		newsCrawlerResource.getMetaDataField().put("transformation_type", -1);
		List<CustomCrawlerBehaviourConfig> customBehaviourConfigs = createCustomCrawlerListAndAddConfigToList(legacyThreadTransformationBehaviourConfig);
		newsCrawlerResource
				.setCustomCrawlerBehaviourConfigs(customBehaviourConfigs);
		return newsCrawlerResource;
	}

	private List<CustomCrawlerBehaviourConfig> createCustomCrawlerListAndAddConfigToList(
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		List<CustomCrawlerBehaviourConfig> customBehaviourConfigs = Lists
				.newArrayList();
		customBehaviourConfigs.add(legacyThreadTransformationBehaviourConfig);
		return customBehaviourConfigs;
	}

	private void setUserAgentToConfig(WebForumConfig webForumConfig,
			GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		String userAgent = webForumConfig.getUserAgent() == null ? DEFAULT_USER_AGENT : webForumConfig.getUserAgent();
		globalCustomCrawlerConfig.setUserAgent(userAgent);
	}

	/**
	 * The same pattern validates both normal thread URIs and comment URIs; the forum config has no
	 * separate comment pattern.
	 */
	private void addUriPatternAndCommentUriPattern(
			WebForumConfig webForumConfig,
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		String uriValidatePattern = webForumConfig.getUriValidatePattern();
		legacyThreadTransformationBehaviourConfig.setUriValidatePattern(uriValidatePattern);
		legacyThreadTransformationBehaviourConfig.setCommentUriValidatePattern(uriValidatePattern);
	}


	/**
	 * Takes the transformation id from the forum config and stores the fetched text as the URL
	 * transformation.
	 */
	private void getUrlTransformationFromServiceAndAddItToLegacyConfig(final WebForumConfig webForumConfig,
			final LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		Integer urlTransformationId = webForumConfig.getUrlTransformation();
		Transformation urlTransformation = getTransformationFromServiceById(urlTransformationId);
		legacyThreadTransformationBehaviourConfig.setUrlTransformation(urlTransformation);
	}

	private void getThreadTransformationFromServiceAndAddItToLegacyConfig(WebForumConfig webForumConfig, LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		Transformation threadTransformation = getTransformationFromService(webForumConfig);
		legacyThreadTransformationBehaviourConfig.setThreadTransformation(threadTransformation);
	}

	private Transformation getTransformationFromService(
			WebForumConfig webForumConfig) {
		Integer threadTransformationId = webForumConfig
				.getThreadTransformation();
		Transformation threadTransformation = getTransformationFromServiceById(threadTransformationId);
		return threadTransformation;
	}



	/**
	 * The forum's specific input encoding becomes the global input encoding for every page of this
	 * resource.
	 */
	private void setSpecificInputEncoding(WebForumConfig webForumConfig,
			GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		String specificInputEncoding = webForumConfig.getSpecificInputEncoding();
		globalCustomCrawlerConfig.setGlobalInputEncoding(specificInputEncoding);
	}


	private void setRootValidatePattern(WebForumConfig webForumConfig,
			LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		String rootValidatePattern = webForumConfig.getRootValidatePattern();
		legacyThreadTransformationBehaviourConfig.setRootValidatePattern(rootValidatePattern);
	}


	private void setRequestDelayMin(WebForumConfig webForumConfig,
			GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		Integer requestDelayMin = webForumConfig.getRequestDelayMin();
		globalCustomCrawlerConfig.setMinimumRequestLimit(requestDelayMin);
	}

	private void setRequestDelayMax(WebForumConfig webForumConfig,
			GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		Integer requestDelayMax = webForumConfig.getRequestDelayMax();
		globalCustomCrawlerConfig.setMaximumRequestLimit(requestDelayMax);
	}
	

	/**
	 * The Job's Integer offset is stored as text, for example 2 becomes "2". The offset must be
	 * non-null at this point.
	 */
	private void setGmtOffSet(Job job,LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		Integer gmtOffset = job.getGmtOffset();
		legacyThreadTransformationBehaviourConfig.setGmtOffset(gmtOffset.toString());
	}


	/**
	 * Copies the page processing limit unchanged, including a null value if the config has none.
	 */
	private void setPageProcessLimit(WebForumConfig webForumConfig,LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		Integer pageProcessingLimit = webForumConfig.getPageProcessingLimit();
		legacyThreadTransformationBehaviourConfig.setPageProcessingLimit(pageProcessingLimit);
	}


	/**
	 * The forum's htmlCleanup value is used as the cleaner type name.
	 */
	private void setHtmlCleanUp(WebForumConfig webForumConfig,LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		String htmlCleanup = webForumConfig.getHtmlCleanup();
		legacyThreadTransformationBehaviourConfig.setCleanerType(htmlCleanup);
	}


	private void setDateLocale(WebForumConfig webForumConfig,LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		String dateLocale = webForumConfig.getDateLocale();
		legacyThreadTransformationBehaviourConfig.setDateLocale(dateLocale);
	}

	private void setDateFormat(WebForumConfig webForumConfig,LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		String dateFormat = webForumConfig.getDateFormat();
		legacyThreadTransformationBehaviourConfig.setDateFormat(dateFormat);
	}
	

	private void setAuthorUriValidatePattern(WebForumConfig webForumConfig,LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
		String authorValidatePattern = webForumConfig.getAuthorValidatePattern();
		legacyThreadTransformationBehaviourConfig.setAuthorUriValidatePattern(authorValidatePattern);
	}

	/**
	 * Wraps the raw string returned for the id in a new Transformation. Only the transformation
	 * text is set; the id is not stored on the result.
	 */
	private Transformation getTransformationFromServiceById(
			Integer transformationId) {
		String transformationString = sourceInfoService.getTransformation(transformationId);
		Transformation threadTransformation = new Transformation();
		threadTransformation.setTransformation(transformationString);
		return threadTransformation;
	}
	/**
	 * Any exception from the parser, not only a parse error, is wrapped in a SchedulerException.
	 * Its message names the job, target and collection config id, adds the parser message, and
	 * appends the full configuration text for diagnosis.
	 */
	private final WebForumConfig parseWebForumConfig(Job job, SourceTarget target) throws SchedulerException {
        WebForumConfig conf = null;
        try {
            conf = wfcParser.parse(new StringReader(target.getConfiguration()));
        } catch (Exception ex) {
            String message = "Failed to parse configuration for target "
                    + job.getName() + "/" + target.getName() + " (CCID=" + job.getCollectionconfigId() +
                    "). Message from parser: " + ex.getMessage()
                    + "\n\nUnparsable configuration:\n\n" + target.getConfiguration();
            throw new SchedulerException(message, ex);
        }
        return conf;
	}

}
