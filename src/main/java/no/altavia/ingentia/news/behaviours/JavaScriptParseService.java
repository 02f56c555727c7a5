/*
 * Posts a request for JavaScript crawling of the current page to a queue keyed by subsource.
 * sendToJavaScriptQueue checks that a producer is set and that the crawler holds an
 * HtmlTransformingGlobalCrawlerConfig, then returns without sending when no crawl-script id is
 * known, when the URL fails the configured validity check, or when the URL already comes from the
 * JavaScript crawl. Otherwise it serializes a CrawlRequestHolder to JSON and sends it with the
 * subsource id and URL. Spring calls afterPropertiesSet to require the producer once its
 * properties are set.
 */
package no.altavia.ingentia.news.behaviours;

import java.io.IOException;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.json.CompositeObjectJsonSerializer;
import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.queue.api.StorageQueueProducer;
import no.altavia.immensus.storage.queue.api.SubsourceIdentifiedStorageQueueProducer;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.exception.NoNodesAvailableException;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.utils.CommonUtils;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.rest.transferobjects.CrawlRequestHolder;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class JavaScriptParseService implements
		InitializingBean {

	
	/**
	 * Must be injected before use; it is checked at startup and again on each send.
	 */
	private SubsourceIdentifiedStorageQueueProducer storageQueueProducer;
	private ObjectSerializer jsonSerializer;
	{
		// A JSON serializer is ready on construction; setJsonSerializer can replace it.
		jsonSerializer = new CompositeObjectJsonSerializer();
	}

	protected final ExceptionThrower<CustomCrawlerErrorException> error = CustomCrawlerErrorException.et;
	protected static final Logger log = LoggerFactory
			.getLogger(JavaScriptParseService.class);

	@Override
	public void afterPropertiesSet() throws Exception {
		Validators.is.notNull(this.storageQueueProducer,
				"storageQueueProducer was not properly initialized");

	}

	public void sendToJavaScriptQueue(CustomCrawler crawler, HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig) throws CustomCrawlerException {
		// Checked per call as well, because the setter can replace the producer after startup.
		validateState();
		HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig = getHtmlTransformingGlobalCrawlerConfig(crawler);

		
		CrawlerResource crawlerResource = crawler.getJob().getCrawlerResource();
		// The script id comes from the resource's own global config, while the queue name comes
		// from the crawler's config.
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = crawlerResource.getGlobalCustomCrawlerConfig();
		Integer dbJSCrawlScriptId = globalCustomCrawlerConfig.getDbJSCrawlScriptId();
		// A page with the unknown-id sentinel is only logged, nothing is queued and no exception
		// is raised.
		if (dbJSCrawlScriptId==GlobalCustomCrawlerConfig.UNKNOWN_DB_JS_CRAWL_SCRIPT_ID) {
			log.warn("The database id for the crawl script was not set in GlobalCustomCrawlerConfig.");
			return;
		}
		
		String currentUri = crawlerResource.getUrl().getEscapedURI();
		if(!CommonUtils.isValidUrl(currentUri, htmlThreadTransformationBehaviourConfig,htmlTransformingGlobalCrawlerConfig))
		{
			return;
		}
		
		// Prevents a page produced by the JavaScript crawl from being queued for JavaScript
		// crawling again.
		if(isJavaScriptCrawledUri(currentUri)){
			return;
		}
		
		// Requires the resource to be a NewsCrawlerResource; the cast inside fails for any other
		// type.
		Long subSourceId = getSubSourceIdFromCrawlerResource(crawlerResource);
		
		String message = constructJsonMessage(dbJSCrawlScriptId,htmlTransformingGlobalCrawlerConfig);
		
		try {
			storageQueueProducer.sendToQueue(subSourceId, currentUri, message);
			
		} catch (NoNodesAvailableException e) {
			// This failure surfaces as an unchecked exception, unlike the two below, which become
			// error exceptions.
			throw new RuntimeException("No nodes were available.");
			
		} catch (IOException e) {
			throw new CustomCrawlerErrorException("An IOException occured in the JavaScriptParseBehaviour while posting a message to the queue");
			
		} catch (DataSerializationException e) {
			throw new CustomCrawlerErrorException("A DataSerializationException occured in the JavaScriptParseBehaviour while posting a message to the queue");
		}
	}


	/**
	 * Sometimes downloads which have been JavaScript crawled may match the parsing crawl.
	 * This is not desirable and thus we skip them.
	 * 
	 * Example: 
	 * Downloads starting with:
	 * http://localhost:9527/ingentia-services-rest/rest
	 * 
	 * @param currentUri
	 * @return
	 */
	private boolean isJavaScriptCrawledUri(String currentUri) {
		boolean isJavaScriptCrawledUri = currentUri.matches(".+/ingentia-services-rest/rest/crawled-content\\?id=\\w{32}\\&realurl=.+") ||
										 currentUri.matches("^http://localhost:9527.+");
		return isJavaScriptCrawledUri;
	}

	
	protected HtmlTransformingGlobalCrawlerConfig getHtmlTransformingGlobalCrawlerConfig(
			CustomCrawler crawler) throws CustomCrawlerErrorException {
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = crawler.getCustomCrawlerConfig();
		boolean isHtmlTransformConfig =globalCustomCrawlerConfig instanceof HtmlTransformingGlobalCrawlerConfig;
		// Throws the error exception when the crawler's global config is of another type, so the
		// cast below cannot fail.
		error.throwIfFalse(isHtmlTransformConfig, "The config is not in a supported format");
		HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig = (HtmlTransformingGlobalCrawlerConfig) globalCustomCrawlerConfig;
		return htmlTransformingGlobalCrawlerConfig;
	}

	protected String constructJsonMessage(Integer dbJSCrawlScriptId,HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig ) {
		CrawlRequestHolder crawlRequestHolder = new CrawlRequestHolder();
		// The queue name is optional: when null or empty the holder's own default is left as is.
		String rabbitMQQueueName = htmlTransformingGlobalCrawlerConfig.getjSCrawlQueue();
		if(StringUtils.isNotEmpty(rabbitMQQueueName)){
			crawlRequestHolder.setRabbitMQQueue(rabbitMQQueueName);
		}
		crawlRequestHolder.setDatabaseIdForJavaScriptFile(dbJSCrawlScriptId);
		// Uses the getter, so a serializer set through setJsonSerializer is honoured.
		String message = getJsonSerializer().serialize(crawlRequestHolder);
		return message;
	}
	
	/**
	 * Extracts the info about the current subsource in the job created by the
	 * CrawlerResource.
	 * 
	 * @param crawlerResource
	 * @return
	 */
	private Long getSubSourceIdFromCrawlerResource(
			CrawlerResource crawlerResource) {
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;
		// The subsource id is widened to long for the producer's key.
		Long subSourceId = (long) newsCrawlerResource.getSubSource()
				.getSubsourceid();
		return subSourceId;
	}

	/**
	 * This method is to validate the state of this object.
	 * The following rules are checked:
	 * a) If {@link #storageQueueProducer} != null
	 * 
	 * @throws CustomCrawlerErrorException if state is invalid.
	 */
	protected void validateState()
			throws CustomCrawlerErrorException {
		// The message names the StorageQueueProducer interface even though the field holds the
		// subsource-identified subtype.
		this.error
				.throwIfNull(
						this.storageQueueProducer,
						String.format("%s must be set",
								StorageQueueProducer.class.getName()));

	}

	public SubsourceIdentifiedStorageQueueProducer getStorageQueueProducer() {
		return storageQueueProducer;
	}

	public void setStorageQueueProducer(
			SubsourceIdentifiedStorageQueueProducer storageQueueProducer) {
		this.storageQueueProducer = storageQueueProducer;
	}

	public ObjectSerializer getJsonSerializer() {
		return jsonSerializer;
	}

	public void setJsonSerializer(ObjectSerializer jsonSerializer) {
		this.jsonSerializer = jsonSerializer;
	}


}
