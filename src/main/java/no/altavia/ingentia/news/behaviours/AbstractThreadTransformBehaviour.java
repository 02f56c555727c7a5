/*
 * Turns a crawled page into a typed thread object and passes it on. transform cleans the response,
 * runs the configured transformation on it and deserializes the output into T. It then calls the
 * subclass hooks for validation and pre-save work, and for sending only when the result holds at
 * least one entry. Each phase is timed under a key that includes the host, on one timer kept by
 * this behaviour instance. The timer's report is printed at the end of every transform call that
 * completes.
 */
package no.altavia.ingentia.news.behaviours;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import no.altavia.commons.profiling.SimpleTimerUtils;
import no.altavia.commons.profiling.TimerUtils;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.ingentia.commons.xquery.GenericEntryTransformer;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.internal.CleanerUtils;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.behaviours.internal.SerializationUtils;
import no.altavia.ingentia.news.behaviours.internal.TransientMapUtils;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingBehaviourConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractThreadTransformBehaviour<T extends GeneralThreadEntries> extends AbstractTransformBehaviour {

	/**
	 * Named after the runtime subclass, because getClass() is evaluated on the concrete instance.
	 */
	Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * One timer per behaviour instance, shared by every transform call made on it.
	 */
	TimerUtils timer = new SimpleTimerUtils();

	/**
	 * Empty by default; AbstractTransformBehaviour.invoke still calls it before every transform,
	 * so an override runs once per accepted page.
	 */
	@Override
	protected void initilize() throws Exception {

	}

	/**
	 * Only an escaped percent sign ("%25") is turned back into "%", so escapes such as "%26" keep
	 * their meaning. If the result is not a valid java.net.URI (for example "%" starts no escape),
	 * the input is returned unchanged. Otherwise the result is re-encoded to an ASCII-only string.
	 */
	protected String decodeUriBeforeTransform(String uri) {
		String decodeUrl;
		try {
			// Example: "a%2520b" becomes "a%20b", which parses and is returned as "a%20b".
			decodeUrl = uri.replace("%25", "%");

			URI url = new URI(decodeUrl);
			return url.toASCIIString();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return uri;
		}
	}

	@Override
	protected void transform(CustomCrawler customCrawler, HtmlTransformerUtils htmlTransfortmationUtils) throws Exception {
		String currentResponse = customCrawler.getCurrentResponse();
		CustomCrawlerJob job = customCrawler.getJob();

		CrawlerResource crawlerResource = job.getCrawlerResource();
		org.apache.commons.httpclient.URI url = crawlerResource.getUrl();
		// getCurrentUri supplies the escaped form by default, so this step only has to collapse a
		// doubled "%25".
		String currentUri = decodeUriBeforeTransform(getCurrentUri(url));
		String host = url.getHost();


		// Keys carry the host, so timings are grouped per host: host "a.b" gives
		// "a.b_transformAndGetEntries".
		timer.start(String.format("%s_transformAndGetEntries", host));
		T thread = transformAndGetGeneralThreadEntries(currentUri, currentResponse, htmlTransfortmationUtils, customCrawler.getJob());
		timer.stop(String.format("%s_transformAndGetEntries", host));

		
		// A CustomCrawlerErrorException from validation is rethrown with the URI in its message,
		// and the validate timer is then not stopped; other CustomCrawlerException types pass
		// through as they are.
		try {
			timer.start(String.format("%s_validate", host));
			abstractValidatePosts(thread, job.getCrawlerResource());
			timer.stop(String.format("%s_validate", host));
		} catch (CustomCrawlerErrorException e) {
			throw error.createS(e, "An error occured while validating uri [%s]", currentUri);
		}

		// This runs before the emptiness check, so the entries it leaves in the thread decide
		// whether anything is sent.
		timer.start(String.format("%s_doBeforeSaveOperations", host));
		doBeforeSaveOperations(customCrawler, htmlTransfortmationUtils, thread);
		timer.stop(String.format("%s_doBeforeSaveOperations", host));

		if (!isGeneralThreadEntryEmpty(thread)) {

			timer.start(String.format("%s_sendData", host));
			CustomCrawlerDataProxy dataProxy = customCrawler.getCustomCrawlerDataProxy();
			timer.stop(String.format("%s_sendData", host));

			// Reached only for threads with at least one entry, just before delivery.
			beforeSendData(customCrawler, thread);

			sendData(customCrawler, thread, dataProxy);
		}
		
		timer.printReport(10);

	}

	/**
	 * No-op hook; subclasses may override it to adjust the thread before sendData.
	 */
	protected void beforeSendData(CustomCrawler customCrawler, GeneralThreadEntries thread) {

	}

	/**
	 * Default source of the page URI: the escaped form of the crawler resource URL.
	 */
	protected String getCurrentUri(org.apache.commons.httpclient.URI url) {
		return url.getEscapedURI();
	}

	/**
	 * Called by transform only when the thread has at least one entry.
	 */
	protected abstract void sendData(final CustomCrawler customCrawler, T thread, CustomCrawlerDataProxy dataProxy)
			throws CustomCrawlerException;

	private void abstractValidatePosts(T thread, CrawlerResource crawlerResource) throws CustomCrawlerException {
		validatePosts(thread, crawlerResource);
	}

	protected abstract void validatePosts(T thread, CrawlerResource crawlerResource) throws CustomCrawlerException;

	/**
	 * Cleans the response, runs the configured transformation on it, then deserializes the output
	 * stream into the subclass's serialized class.
	 */
	protected T transformAndGetGeneralThreadEntries(String currentUri, String currentResponse, HtmlTransformerUtils transformerUtils,
			CustomCrawlerJob customCrawlerJob) throws CustomCrawlerException {

		String currentContent = CleanerUtils.cleanTheContentIfContentMatchExpressionDoesNotMatchOtherWiseNot(currentResponse, transformerUtils);

		String transformation = transformerUtils.getTransformation();

		// A new transformer is built on every call from the configured transformation text, and it
		// reports errors through the shared error thrower.
		GenericEntryTransformer<CustomCrawlerErrorException> entryTransformer = GenericEntryTransformer.newInstance(transformation, error);

		// The transformer config is built per page from the current URI.
		TransformerConfig transformerConfig = transformerUtils.createTransformerConfig(currentUri);

		ByteArrayOutputStream outputStream = entryTransformer.transformContent(currentContent, transformerConfig);

		String outputEncoding = transformerUtils.getOutputEncoding();

		Class<?> serializedClass = getSerializedClass();

		// The cast to T is unchecked under erasure, so a serialized class that is not a T fails
		// only later, where the result is used as T.
		T thread = (T) SerializationUtils.deSerializeStreamToThread(outputStream, outputEncoding, serializedClass);

		return thread;

	}

	protected abstract void doBeforeSaveOperations(CustomCrawler customCrawler, HtmlTransformerUtils htmlTransformerUtils, T thread)
			throws CustomCrawlerException;

	protected abstract Class<?> getSerializedClass();

	/**
	 * The cast throws ClassCastException when the behaviour config is another
	 * HtmlTransformingBehaviourConfig type; null passes through.
	 */
	protected HtmlThreadTransformationBehaviourConfig getHtmlThreadTransformationBehaviourConfig() {
		HtmlTransformingBehaviourConfig htmlTransformingBehaviourConfig = getHtmlTransformingBehaviourConfig();
		HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig = (HtmlThreadTransformationBehaviourConfig) htmlTransformingBehaviourConfig;
		return htmlThreadTransformationBehaviourConfig;
	}

	/**
	 * Both a null entry array and a zero-length one count as empty; the thread itself must not be
	 * null.
	 */
	protected boolean isGeneralThreadEntryEmpty(T generalThreadEntry) {
		boolean empty = generalThreadEntry.getGeneralThreadEntries() == null || generalThreadEntry.getGeneralThreadEntries().length == 0;
		return empty;
	}

	/**
	 * True when either the ignore-post flag or the ignore-thread flag is set on the entry.
	 */
	protected boolean shouldTheMetaEntryBeIgnored(GeneralMetaThreadEntry generalThreadEntry) {
		boolean ignorePost = TransientMapUtils.isIgnorePost(generalThreadEntry);
		boolean ignoreThread = TransientMapUtils.isIgnoreThread(generalThreadEntry);
		boolean ignorePostOrIgnoreThreadFlagIsSet = ignorePost || ignoreThread;
		return ignorePostOrIgnoreThreadFlagIsSet;
	}
}
