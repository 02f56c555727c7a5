/*
 * Abstract base for builders that turn a URL-server Job into a NewsCrawlerResource. It holds the
 * SourceInfoService, used to fetch transformation text by id, and an XML object serializer.
 * Subclasses implement createNewsCrawlerResourceFromJob and call the protected helpers to build
 * MainSource, SubSource and CollectionConfig from job and target data, parse subsource URIs and
 * deserialize configuration strings. A static helper creates a new resource from an existing one,
 * reusing its shared configuration and setting the priority given by the caller.
 */
package no.altavia.ingentia.news.scheduler.internal;

import java.util.List;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.CompositeObjectXmlSerializer;
import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.config.HtmlTransformingBehaviourConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ws.da.SourceInfoService;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.SourceTarget;

import org.apache.commons.httpclient.URI;
import org.apache.commons.lang.StringUtils;

public abstract class NewsCrawlerResourceBuilder {
    /**
     * Composite XML serializer used by deSerializeObject; subclasses may replace it because the
     * field is protected and not final.
     */
    protected ObjectSerializer objectSerializer = new CompositeObjectXmlSerializer();
    protected final SourceInfoService sourceInfoService;
    /**
     * Shared factory whose createS builds a SchedulerException from a cause, a format string and
     * its arguments.
     */
    private static ExceptionThrower<SchedulerException> et = SchedulerException.et;
    
	/**
	 * Rejects a null service at construction, so later calls to sourceInfoService need no null
	 * check.
	 */
	public NewsCrawlerResourceBuilder(SourceInfoService sourceInfoService) {
		Validators.ia.notNull(sourceInfoService, SourceInfoService.class);
		this.sourceInfoService = sourceInfoService;
	}
    
    /**
     * Copies only sources, collection config, behaviour configs, global config, harvest flag and
     * proxies. URL, site level and metadata are left unset on the new resource, and the caller
     * chooses the priority.
     */
    public static NewsCrawlerResource createNewNewsCrawlerResource(NewsCrawlerResource currentNewsCrawlerResource, boolean highPriorityResource) {
		SubSource subSource = currentNewsCrawlerResource.getSubSource();
		MainSource mainSource = currentNewsCrawlerResource.getMainSource();
		CollectionConfig collectionConfig = currentNewsCrawlerResource.getCollectionConfig();
		List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfig = currentNewsCrawlerResource.getCustomCrawlerBehaviourConfigs();
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = currentNewsCrawlerResource.getGlobalCustomCrawlerConfig();
		
		NewsCrawlerResource newCrawlerResource = new NewsCrawlerResource();
		newCrawlerResource.setHighPriorityResource(highPriorityResource);
		newCrawlerResource.setCustomCrawlerBehaviourConfigs(customCrawlerBehaviourConfig);
		newCrawlerResource.setCollectionConfig(collectionConfig);
		newCrawlerResource.setGlobalCustomCrawlerConfig(globalCustomCrawlerConfig);
		newCrawlerResource.setMainSource(mainSource);
		newCrawlerResource.setSubSource(subSource);
		newCrawlerResource.setHarvestSource(currentNewsCrawlerResource.isHarvestSource());
		newCrawlerResource.setProxies(currentNewsCrawlerResource.getProxies());
		return newCrawlerResource;
	}

	/**
	 * Fills the transformation text on demand. StringUtils.isEmpty is true for both null and "",
	 * and only then is the text looked up by transformationId and written into the same
	 * Transformation object.
	 */
	protected void retreiveTransformation(HtmlTransformingBehaviourConfig htmlTransformationConfig) {
		Transformation transformation = htmlTransformationConfig.getTransformation();
		boolean transformationIsEmpty = StringUtils.isEmpty(transformation.getTransformation());
		if(transformationIsEmpty){
			String transString = sourceInfoService.getTransformation(transformation.getTransformationId());
			transformation.setTransformation(transString);
		}
	}

    public abstract NewsCrawlerResource createNewsCrawlerResourceFromJob(Job job) throws SchedulerException;
    
    
	/**
	 * The link is always the empty string. The GMT offset, main source id and name are taken from
	 * the Job.
	 */
	protected MainSource generateMainSource(Job job) {
		MainSource mainSource = new MainSource();
		mainSource.setGmttime(job.getGmtOffset());
		mainSource.setLink("");
		mainSource.setSourceid(job.getMainsourceId());
		mainSource.setName(job.getName());
		return mainSource;
	}

	protected SubSource generateSubSource(SourceTarget sourceTarget) {
		SubSource subSource = new SubSource();
		subSource.setUri(sourceTarget.getUri());
		subSource.setSubsourceid(sourceTarget.getSubsourceId());
		subSource.setName(sourceTarget.getName());
		return subSource;
	}
	
	protected CollectionConfig generateCollectionConfig(Job job) {
		CollectionConfig collectionConfig = new CollectionConfig();
		collectionConfig.setCollectionconfigid(job.getCollectionconfigId());
		return collectionConfig;
	}
	
	/**
	 * Any failure, including a null URI, is rethrown as a SchedulerException naming the subsource
	 * name, id and raw URI.
	 */
	protected URI getSubSourceUriAsUrl(Job job, SubSource subSource) throws SchedulerException {
		try {
			URI url = new URI(subSource.getUri(), false);
			return url;
		}
		catch(Exception e) {
			throw et.createS(e, "The URI supplied with subsource [%s, %d]  is not valid. Was: [%s]", subSource.getName(), subSource.getSubsourceid(), subSource.getUri());
		}
    }

	
    /**
     * On failure the message reports only the input length, or null for null input, and never the
     * configuration text itself.
     */
    protected Object deSerializeObject(String inputConfig) throws SchedulerException {
        try {
            Object object = objectSerializer.deserialize(inputConfig);
            return object;
        }
        catch (Exception e) {
            throw et.createS(e, "An error occured while deserializing configuration object. Length of serialized configuration was [%s].",
                             inputConfig == null ? null : inputConfig.length());
        }
    }

}
