/*
 * Turns a URL-server job into a news crawler resource for HTML thread crawling. It follows the
 * same steps as the blog builder: global config from the job's configuration, then main source,
 * sub source, URL and collection config from the inherited helpers. The behaviour list here is
 * taken whole from the HtmlThreadCollectionConfig deserialized from the first target. Every entry
 * in that list is handed to a TransformationInjector before the list is set on the resource.
 */
package no.altavia.ingentia.news.scheduler.internal;

import java.util.List;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.config.HtmlThreadCollectionConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ws.da.SourceInfoService;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.SourceTarget;

import org.apache.commons.httpclient.URI;

public class HtmlThreadNewsCrawlerResourceBuilder extends NewsCrawlerResourceBuilder {

	private static ExceptionThrower<SchedulerException> et = SchedulerException.et;
	/**
	 * Built in the constructor from the same SourceInfoService the superclass receives.
	 */
	private TransformationInjector transformationInjector;

	public HtmlThreadNewsCrawlerResourceBuilder(SourceInfoService sourceInfoService) {
		super(sourceInfoService);
		transformationInjector = new TransformationInjector(sourceInfoService);
	}

	/**
	 * A null job or an empty target list is rejected before any target is read.
	 */
	public NewsCrawlerResource createNewsCrawlerResourceFromJob(Job job) throws SchedulerException {
		Validators.ia.notNull(job, Job.class);
		Validators.ia.notEmpty(job.getTargets(), "jobTargets");
		
		// Only the first target is used. Taking it throws ClassCastException if it is not a
		// SourceTarget.
		SourceTarget target = job.getTargets().get(0);
		
		String confString = job.getConfiguration();
		// Any GlobalCustomCrawlerConfig subtype is accepted here. ConfigureScheduler later
		// inspects that subtype to choose the crawl depth.
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = createGlobalConfig(confString);

		NewsCrawlerResource newsCrawlerResource = new NewsCrawlerResource();
		newsCrawlerResource.setGlobalCustomCrawlerConfig(globalCustomCrawlerConfig);
		newsCrawlerResource.setMainSource(generateMainSource(job));
		
		SubSource subSource = generateSubSource(target);
		newsCrawlerResource.setSubSource(subSource);
		
		URI url = getSubSourceUriAsUrl(job, subSource);
		newsCrawlerResource.setUrl(url);
		
		CollectionConfig collectionConfig = generateCollectionConfig(job);
		newsCrawlerResource.setCollectionConfig(collectionConfig);

		String targetConfig = target.getConfiguration();
		HtmlThreadCollectionConfig threadCollectionConfig = parseToHtmlThreadCollectionConfig(targetConfig);
		// The list from the deserialized target config becomes the resource's behaviour list; it
		// is not rebuilt. A null list would fail in the loop of addTransformationToBehaviours.
		List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfig = threadCollectionConfig.getCustomCrawlerBehaviourConfigs();
		
		addTransformationToBehaviours(customCrawlerBehaviourConfig);
		
		newsCrawlerResource.setCustomCrawlerBehaviourConfigs(customCrawlerBehaviourConfig);
		return newsCrawlerResource;
	}

	/**
	 * Each entry is passed to the injector in list order. The list itself is not added to, removed
	 * from or reordered here.
	 */
	private void addTransformationToBehaviours(List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfig) {
		for (CustomCrawlerBehaviourConfig config : customCrawlerBehaviourConfig) {
			transformationInjector.injectTransformationIntoConfigIfTransformBehaviour(config);
		}
	}

	private GlobalCustomCrawlerConfig createGlobalConfig(String confString) throws SchedulerException {
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = parseToGlobalConfig(confString);
		return globalCustomCrawlerConfig;
	}
	
	/**
	 * The cast throws ClassCastException when the deserialized object is not a
	 * GlobalCustomCrawlerConfig. A null result is returned as null.
	 */
	public GlobalCustomCrawlerConfig parseToGlobalConfig(String inputConfig) throws SchedulerException {
		Object targetObject = deSerializeObject(inputConfig);
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = (GlobalCustomCrawlerConfig) targetObject;
		return globalCustomCrawlerConfig;
	}
	
	private HtmlThreadCollectionConfig parseToHtmlThreadCollectionConfig(String targetConfig) throws SchedulerException {
		Object targetObject = deSerializeObject(targetConfig);
		HtmlThreadCollectionConfig htmlThreadCollectionConfig = (HtmlThreadCollectionConfig) targetObject;
		return htmlThreadCollectionConfig;
	}

}
