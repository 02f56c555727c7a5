/*
 * Crawls YouTube pages with a downloader that does not follow redirects, and reacts to crawler
 * exceptions by adjusting how the URL is recrawled. initCrawl builds the downloader and swaps its
 * status handlers for the ones below; the four event hooks all pass their exception to
 * handleException before the inherited handling. There, an exception whose cause is a
 * NotFoundException only records the error on the job, while any other sets the URL's recrawl
 * interval to MEDIUM and turns its status on through the scheduler, which must be a
 * UrlServerServiceScheduler.
 */
package no.altavia.ingentia.news;

import java.util.Set;

import no.altavia.commons.net.http.NotFoundException;
import no.altavia.commons.net.http.httpclient4.HttpClient45Downloader;
import no.altavia.commons.net.http.httpclient4.HttpClient45DownloaderFactory;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.commons.net.http.httpclient4.handlers.Http200BasicResponseBody;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingInterval;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.params.HttpParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YouTubeRecrawlStrategy extends AbstractNewsCrawlerStrategy {

	Logger					log									= LoggerFactory.getLogger(getClass());

	long					customCrawlerExceptionOccuranceCounter	= 0;

	long					exceptionOccuranceCounter				= 0;

	@Override
	public void initCrawl() throws CustomCrawlerException {
		super.initCrawl();
		final HttpClient45Downloader clientDownLoader = HttpClient45DownloaderFactory
				.buildChromeLikeHttpClient4Downloader();

		final HttpParams params = clientDownLoader.getHttpClient().getParams();
		// Redirects are not followed, so 3xx responses reach the status handlers;
		// HttpIgnoreExceptionOnAllExcept404 matches them, e.g. 301 is above 200 and is not 400,
		// 403 or 404.
		params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

		final Set<StatusLineHandler> statusLineHandlers = clientDownLoader.getStatusLineHandlers();
		// replace the default handlers with the ones this strategy needs
		statusLineHandlers.clear();
		statusLineHandlers.add(new Http403IgnoreAndDisableVideoException(this));
		statusLineHandlers.add(new Http400IgnoreAndDisableVideoException(this));
		statusLineHandlers.add(new Http404IgnoreAndDisableVideoException(this));
		statusLineHandlers.add(new Http200BasicResponseBody());// adding this, so
																// we get a
																// repsone
																// summary in
																// http jobs
		statusLineHandlers.add(new HttpIgnoreExceptionOnAllExcept404(this));
		setHttpDownLoader(clientDownLoader);

	}

	@Override
	public void ignoreEvent(final CustomCrawlerIgnoreException exception) throws CustomCrawlerException {

		// Handled before the inherited ignoreEvent, so the job's last error or the recrawl
		// interval is already set when it runs.
		handleException(exception);

		super.ignoreEvent(exception);
	}

	private void handleException(final CustomCrawlerException exception) {

		++customCrawlerExceptionOccuranceCounter;

		final Throwable cause = exception.getCause();

		// Http404IgnoreAndDisableVideoException builds its ignore exception with a
		// NotFoundException cause, so exceptions from it take this branch.
		if (cause instanceof NotFoundException) {
			markJobHaveNotFoundException(exception);
		} else {
			updateRecrawlingInterval(exception);
		}
	}

	// records the not found error on the current job
	private void markJobHaveNotFoundException(final CustomCrawlerException exception) {
		getJob().setLastError(exception);
	}

	/**
	 * Returns null after logging when reading the URI throws; a missing job or resource makes
	 * getResources return null, so the dereference throws into the same catch.
	 */
	private String getUri(final CustomCrawlerException exception) {
		String uri = null;
		try {
			final CrawlerResource crawlerResource = getResources(exception);
			uri = crawlerResource.getUrl().getURI();
		} catch (final Exception e) {
			log.error("A URIException was thrown when trying to fetch URI"
					+ " for current entry. This should normally trigger a updaterecrawl. But this was not executed.");
		}
		return uri;
	}

	@Override
	public void errorEvent(final CustomCrawlerErrorException exception) throws CustomCrawlerException {

		handleException(exception);
		super.errorEvent(exception);
	}

	@Override
	public void fatalEvent(final CustomCrawlerFatalException exception) throws CustomCrawlerException {

		handleException(exception);
		super.fatalEvent(exception);
	}

	@Override
	public void warnEvent(final CustomCrawlerWarnException exception) throws CustomCrawlerException {

		handleException(exception);
		super.warnEvent(exception);
	}

	private void updateRecrawlingInterval(final CustomCrawlerException customCrawlerIgnoreException) {
		final String uri = getUri(customCrawlerIgnoreException);
		// The cast requires a UrlServerServiceScheduler; any other scheduler type throws
		// ClassCastException here.
		final UrlServerServiceScheduler scheduler = (UrlServerServiceScheduler) getCustomCrawlerScheduler();
		// uri is null when getUri failed and is passed on unchanged.
		scheduler.updateRecrawlingIntervalAndSetStatusToOn(uri, RecrawlingInterval.MEDIUM.getValue());
	}

	/**
	 * Reads the resource from the job carried by the exception, not the strategy's current job;
	 * logs and returns null when either the job or its resource is missing.
	 */
	private CrawlerResource getResources(final CustomCrawlerException customCrawlerException) {

		final CustomCrawlerJob customCrawlerJob = customCrawlerException.getCustomCrawlerJob();
		if (customCrawlerJob == null) {
			log.error("An ignore exception was triggered. This should normally trigger a updaterecrawl. But this was not executed.");
			return null;
		}
		final CrawlerResource crawlerResource = customCrawlerJob.getCrawlerResource();
		if (crawlerResource == null) {
			log.error("An ignore exception was triggered. This should normally trigger a updaterecrawl. But this was not executed.");
			return null;
		}
		return crawlerResource;
	}
}
