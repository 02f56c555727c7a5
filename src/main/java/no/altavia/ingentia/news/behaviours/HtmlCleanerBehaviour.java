/*
 * Runs the crawler's current response through the shared HtmlCleaner using the configured cleaner
 * type and stores the cleaned text as the new current response. A config must be set first,
 * through either the typed setter or setCustomCrawlerBehaviourConfig; invoke throws an error
 * exception when it is missing.
 */
package no.altavia.ingentia.news.behaviours;

import no.altavia.ingentia.commons.html.HtmlCleaner;
import no.altavia.ingentia.commons.html.HtmlCleanerException;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.config.HtmlCleanerBehaviourConfig;

public class HtmlCleanerBehaviour implements CustomCrawlerBehaviour {
	
	/**
	 * The configuration
	 */
	private HtmlCleanerBehaviourConfig htmlCleanerBehaviourConfig ;

	
	@Override
	public void invoke(CustomCrawler crawler) throws CustomCrawlerException {
		
		String cleanResponse = null;
		String uri = null;

		CustomCrawlerJob currentJob = crawler.getJob();
		// Checked before the config or URL is used, so a missing config is reported as an error
		// exception rather than a later NullPointerException.
		if (htmlCleanerBehaviourConfig == null) {
			throw new CustomCrawlerErrorException(
					this.getClass().getName()
							+ " is not configured correctly: The config is set to null",
					new NullPointerException());
		}
		// The URL is read only so that a cleaning failure can name the page.
		uri = currentJob.getCrawlerResource().getUrl().getEscapedURI();

		// Passed through unchanged; which values are accepted is decided by HtmlCleaner.clean.
		String cleanerType = htmlCleanerBehaviourConfig.getCleanerType();
		try {
			cleanResponse = HtmlCleaner.clean(
					crawler.getCurrentResponse(), cleanerType);
		} catch (HtmlCleanerException e) {
			// The cleaner's exception is kept as the cause, and the response is left unchanged.
			throw new CustomCrawlerException("An error occured while cleaning content from url: " + uri, e);
		}

		// Reached only when cleaning succeeded.
		crawler.setCurrentResponse(cleanResponse);

	}

	
	public void setHtmlCleanerBehaviourConfig(HtmlCleanerBehaviourConfig htmlCleanerBehaviourConfig) {
		this.htmlCleanerBehaviourConfig = htmlCleanerBehaviourConfig;
	}

	
	public HtmlCleanerBehaviourConfig getHtmlCleanerBehaviourConfig() {
		return htmlCleanerBehaviourConfig;
	}


	@Override
	public CustomCrawlerBehaviourConfig getCustomCrawlerBehaviourConfig() {
		return this.htmlCleanerBehaviourConfig;
	}


	@Override
	public void setCustomCrawlerBehaviourConfig(CustomCrawlerBehaviourConfig config)
			throws CustomCrawlerException {
		// A config of any other type is rejected with an error exception and the current config
		// stays in place.
		if(config instanceof HtmlCleanerBehaviourConfig) {
			this.htmlCleanerBehaviourConfig =(HtmlCleanerBehaviourConfig)config;
		} else {
			throw new CustomCrawlerErrorException("The configuration for the behaviour " + config.getBehaviourId() + " is not an instance of "
					+ "HtmlCleanerBehaviourConfig");
		}

	}
	
	
}
