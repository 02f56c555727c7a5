package no.altavia.ingentia.news.qaedition.httpclient;

import java.util.HashMap;
import java.util.Map;

import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.HttpOkHandler;
import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.internal.HttpClientConfigurator;

/**
 * The crawler's commons-httpclient 3 downloader without a crawler behind it: user agent and cookie
 * policy from the global config, and only the 200 handler, so any other status fails with
 * NoResponseHandlerException.
 */
public class MinimalHttpClientConfiguration {

	public HttpClientDownloader configureDownloaderWithOKHandler(GlobalCustomCrawlerConfig globalConfig) {
		HttpClientDownloader clientDownloader = new HttpClientConfigurator().createHttp3ClientDownloader(globalConfig.getUserAgent(), globalConfig);
		Map<Integer, HttpResponseHandler> responseHandlers = new HashMap<Integer, HttpResponseHandler>();
		responseHandlers.put(200, new HttpOkHandler());
		clientDownloader.setResponseHandlers(responseHandlers);
		return clientDownloader;
	}
}
