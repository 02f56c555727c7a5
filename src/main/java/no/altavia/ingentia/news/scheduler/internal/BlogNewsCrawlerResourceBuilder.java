/*
 * Turns a URL-server job into a news crawler resource for blog crawling. It uses the inherited
 * helpers for the main source, sub source, URL and collection config. It also deserializes two
 * blog-specific configurations: the global crawler config from the job and the collection config
 * from the job's first target. From the collection config it builds an ordered behaviour list: the
 * custom URL behaviour first, then the Groovy interceptor when one is configured, then the blog
 * transformation. Both Groovy and transformation configs pass through the inherited
 * retreiveTransformation before they join the list.
 */
package no.altavia.ingentia.news.scheduler.internal;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.config.BlogNewsCollectionConfig;
import no.altavia.ingentia.news.config.BlogNewsGlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.config.BlogTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.GroovyBehaviourConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ws.da.SourceInfoService;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.SourceTarget;

import org.apache.commons.httpclient.URI;

/**
 * This builder is used to turn jobs into blog news crawler resources. It does what the super class does, but also gathers more configuration objects.
 */
public class BlogNewsCrawlerResourceBuilder extends NewsCrawlerResourceBuilder {

	@SuppressWarnings("unused")
	private static ExceptionThrower<SchedulerException> et = SchedulerException.et;

	public BlogNewsCrawlerResourceBuilder(SourceInfoService sourceInfoService) {
		super(sourceInfoService);
	}
	
	/**
	 * Both validations run before any target is read, so a null job or an empty target list fails
	 * here rather than in get(0). The resource is assembled in a fixed order: global config, main
	 * source, harvest flag, sub source, URL, collection config, then behaviours.
	 */
	public NewsCrawlerResource createNewsCrawlerResourceFromJob(Job job) throws SchedulerException {
		Validators.ia.notNull(job, Job.class);
		Validators.ia.notEmpty(job.getTargets(), "jobTargets");
		
		// Taking the first target throws ClassCastException if it is not a SourceTarget.
		SourceTarget target = job.getTargets().get(0);

		BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig = createGlobalConfigFromJob(job);
		NewsCrawlerResource newsCrawlerResource = createNewsCrawlerResourceAndPopulateWithMainSource(job, target, blogNewsGlobalCustomCrawlerConfig);
		
		// The collection config comes from the job, while the blog collection config below comes
		// from the target's own configuration string; the resource holds both.
		CollectionConfig collectionConfig = generateCollectionConfig(job);
		newsCrawlerResource.setCollectionConfig(collectionConfig);
		
		String targetConfig = target.getConfiguration();
		BlogNewsCollectionConfig blogNewsCollectionConfig = parseToBlogNewsCollectionConfig(targetConfig);
		
		// The list ends with two entries, or three when the Groovy interceptor config is present,
		// always in the order URL behaviour, interceptor, transformation.
		List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfig = new ArrayList<CustomCrawlerBehaviourConfig>();
		customCrawlerBehaviourConfig.add(blogNewsCollectionConfig.getCustomUrlBehaviourConfig());

		retrieveAndGetGroovyInterceptorBehaviourConfig(blogNewsCollectionConfig, customCrawlerBehaviourConfig);
		
		BlogTransformationBehaviourConfig blogTransformationBehaviourConfig = blogNewsCollectionConfig.getBlogTransformationBehaviourConfig();
		// The transformation config is handed to retreiveTransformation before it is added,
		// matching what is done for the Groovy interceptor config.
		retreiveTransformation(blogTransformationBehaviourConfig);
		customCrawlerBehaviourConfig.add(blogTransformationBehaviourConfig);
		newsCrawlerResource.setCustomCrawlerBehaviourConfigs(customCrawlerBehaviourConfig );
		
		return newsCrawlerResource;
	}

	/**
	 * A null interceptor config is skipped entirely, so neither retreiveTransformation nor the
	 * list ever receives it from this path.
	 */
	private void retrieveAndGetGroovyInterceptorBehaviourConfig(
			BlogNewsCollectionConfig blogNewsCollectionConfig,
			List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfig) {
		GroovyBehaviourConfig groovyInterceptorBehaviourConfig = blogNewsCollectionConfig.getGroovyInterceptorBehaviourConfig();
		if (groovyInterceptorBehaviourConfig != null) {
			retreiveTransformation(groovyInterceptorBehaviourConfig);
			customCrawlerBehaviourConfig.add(groovyInterceptorBehaviourConfig);
		}
	}

	/**
	 * Builds the base resource. The harvest flag is copied from the job here. ConfigureScheduler
	 * later reads job.isHarvest() again, together with the global config type, when it picks the
	 * crawl depth.
	 */
	private NewsCrawlerResource createNewsCrawlerResourceAndPopulateWithMainSource(Job job, SourceTarget target, BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig) throws SchedulerException {
		NewsCrawlerResource newsCrawlerResource = new NewsCrawlerResource();

		newsCrawlerResource.setGlobalCustomCrawlerConfig(blogNewsGlobalCustomCrawlerConfig);
		newsCrawlerResource.setMainSource(generateMainSource(job));

		boolean harvested = job.isHarvest();
		newsCrawlerResource.setHarvestSource(harvested);
		
		SubSource subSource = generateSubSource(target);
		newsCrawlerResource.setSubSource(subSource);
		
		// The URL is derived from both the job and the freshly built sub source, so the sub source
		// must exist before this call.
		URI url = getSubSourceUriAsUrl(job, subSource);
		newsCrawlerResource.setUrl(url);
		return newsCrawlerResource;
	}
	
	/**
	 * The job-level configuration string is the source of the global config. It passes through
	 * createGlobalConfig and parseToGlobalConfig with no further change.
	 */
	private BlogNewsGlobalCustomCrawlerConfig createGlobalConfigFromJob(Job job) throws SchedulerException {
		String confString = job.getConfiguration();
		BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig = createGlobalConfig(confString);
		return blogNewsGlobalCustomCrawlerConfig;
	}

	private BlogNewsGlobalCustomCrawlerConfig createGlobalConfig(String confString) throws SchedulerException {
		BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig = parseToGlobalConfig(confString);
		return blogNewsGlobalCustomCrawlerConfig;
	}
	
	private BlogNewsGlobalCustomCrawlerConfig parseToGlobalConfig(String inputConfig) throws SchedulerException {
		Object targetObject = deSerializeObject(inputConfig);
		// The cast throws ClassCastException when the deserialized object is some other type. A
		// null result passes the cast and is returned as null.
		BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig = (BlogNewsGlobalCustomCrawlerConfig) targetObject;
		return blogNewsGlobalCustomCrawlerConfig;
	}	
	
	private BlogNewsCollectionConfig parseToBlogNewsCollectionConfig(String targetConfig) throws SchedulerException {
		Object targetObject = deSerializeObject(targetConfig);
		// The same cast rule applies. A null here would fail later at getCustomUrlBehaviourConfig
		// in the caller.
		BlogNewsCollectionConfig blogNewsCollectionConfig = (BlogNewsCollectionConfig) targetObject;
		return blogNewsCollectionConfig;
	}
	
}
