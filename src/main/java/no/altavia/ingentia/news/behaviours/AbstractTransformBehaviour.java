/*
 * Base for crawler behaviours that transform a fetched page. invoke first requires a behaviour
 * config with URL filters and a global config of the HTML-transforming type, then builds
 * HtmlTransformerUtils from both. A page whose URL the utils reject is skipped without an error.
 * Otherwise initilize and transform run in that order: an initialization failure becomes a
 * CustomCrawlerFatalException, and any exception from transform is wrapped in a
 * CustomCrawlerErrorException.
 */
package no.altavia.ingentia.news.behaviours;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.config.HtmlTransformingBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public abstract class AbstractTransformBehaviour implements CustomCrawlerBehaviour {

	private HtmlTransformingBehaviourConfig htmlTransformingBehaviourConfig;
	/**
	 * Shared exception throwers; subclasses use error for their own checks.
	 */
	protected final ExceptionThrower<CustomCrawlerErrorException> error = CustomCrawlerErrorException.et;
	protected final ExceptionThrower<CustomCrawlerFatalException> fatal = CustomCrawlerFatalException.et;

	@Override
	public void invoke(final CustomCrawler crawler) throws CustomCrawlerException {
		// The config is checked before anything reads it, so a missing config fails with a clear
		// message.
		validateState();
		HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig = getHtmlTransformingBehaviourConfig(crawler);
		HtmlTransformerUtils htmlTransfortmationUtils = new HtmlTransformerUtils(htmlTransformingGlobalCrawlerConfig, getHtmlTransformingBehaviourConfig());

		CrawlerResource crawlerResource = crawler.getJob().getCrawlerResource();

		// The unescaped form of the URL is tested against the filters, while the thread subclass
		// later works with the escaped form.
		String currentUri = getUrlFromJobResource(crawler, crawlerResource);

		boolean validUrl = htmlTransfortmationUtils.isValidUrl(currentUri);

		if (!validUrl) {
			return;
		}

		try {
			// Called on each invocation whose URL passes the filters, not once per instance.
			initilize();
		} catch (Exception e) {
			throw new CustomCrawlerFatalException("The " + getClass().getCanonicalName() + " failed to initialize", crawler.getJob(), e);
		}
		try {

			transform(crawler, htmlTransfortmationUtils);

		} catch (Exception e) {
			// Any exception is wrapped here, so a CustomCrawlerFatalException raised inside
			// transform reaches the caller as the cause of an error exception.
			throw new CustomCrawlerErrorException("The " + getClass().getCanonicalName() + " failed to execute a successful transformation",
					crawler.getJob(), e);
		}

	}

	/**
	 * A URL that cannot be rendered becomes a fatal exception for the job.
	 */
	protected String getUrlFromJobResource(final CustomCrawler crawler, CrawlerResource crawlerResource) throws CustomCrawlerFatalException {
		String currentUri = "";
		try {
			URI url = crawlerResource.getUrl();
			currentUri = url.getURI();
		} catch (URIException e1) {
			throw new CustomCrawlerFatalException("Failed to load the url", crawler.getJob(), e1);
		}
		return currentUri;
	}

	/**
	 * The null check must come before the filter check, which would otherwise dereference a
	 * missing config. An empty filter list is an error.
	 */
	private void validateState() throws CustomCrawlerErrorException {
		error.throwIfNull(getHtmlTransformingBehaviourConfig(), String.format("%s must be set", HtmlTransformingBehaviourConfig.class.getName()));
		error.throwIfEmpty(getHtmlTransformingBehaviourConfig().getUrlFilters(),
				"The TransformationBehaviour is not correctly configured. Be sure to add urlfilters");
	}

	/**
	 * Despite its name, this returns the crawler's global config, and it raises an error for any
	 * other type, null included, since instanceof is false for null.
	 */
	private HtmlTransformingGlobalCrawlerConfig getHtmlTransformingBehaviourConfig(final CustomCrawler crawler)
			throws CustomCrawlerErrorException {
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = crawler.getCustomCrawlerConfig();
		boolean isHtmlTransformConfig = globalCustomCrawlerConfig instanceof HtmlTransformingGlobalCrawlerConfig;

		error.throwIfFalse(isHtmlTransformConfig, "The config is not in a supported format");
		HtmlTransformingGlobalCrawlerConfig blogNewsGlobalCustomCrawlerConfig = (HtmlTransformingGlobalCrawlerConfig) globalCustomCrawlerConfig;
		return blogNewsGlobalCustomCrawlerConfig;
	}

	protected abstract void initilize() throws Exception;

	protected abstract void transform(CustomCrawler crawler, HtmlTransformerUtils htmlTransfortmationUtils) throws Exception;

	@Override
	public void setCustomCrawlerBehaviourConfig(CustomCrawlerBehaviourConfig config) throws CustomCrawlerException {
		// A config of any other type throws ClassCastException here, while null is accepted and
		// rejected later by validateState.
		this.setHtmlTransformingBehaviourConfig((HtmlTransformingBehaviourConfig) config);

	}

	@Override
	public CustomCrawlerBehaviourConfig getCustomCrawlerBehaviourConfig() {
		return getHtmlTransformingBehaviourConfig();
	}

	public HtmlTransformingBehaviourConfig getHtmlTransformingBehaviourConfig() {
		return htmlTransformingBehaviourConfig;
	}

	public void setHtmlTransformingBehaviourConfig(HtmlTransformingBehaviourConfig htmlTransformingBehaviourConfig) {
		this.htmlTransformingBehaviourConfig = htmlTransformingBehaviourConfig;
	}

}
