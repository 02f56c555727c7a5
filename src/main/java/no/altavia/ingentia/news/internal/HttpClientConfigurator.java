/*
 * Builds the HttpDownloader a custom crawler fetches pages with. The system property
 * useHttp4Client chooses between two setups. One is an HttpClient 4.5 downloader given a set of
 * StatusLineHandlers. The other is a commons-httpclient 3 downloader given a map from status code
 * to HttpResponseHandler. In both, the handlers are built around the same CustomCrawler, so
 * responses are judged against that crawler's job. The HttpClient 3 path builds its client in two
 * steps: first the user agent, read timeout, Accept-Language header and cookie policy, then
 * default response handlers, added only when the client has none.
 */
package no.altavia.ingentia.news.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.HttpOkHandler;
import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.htmlunit.HtmlUnitDownloader;
import no.altavia.commons.net.http.httpclient4.HttpClient45Downloader;
import no.altavia.commons.net.http.httpclient4.HttpClient45DownloaderFactory;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.commons.net.http.httpclient4.handlers.Http200BasicResponseBody;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.httphandlers.HttpErrorCustomCrawlerHandler;
import no.altavia.ingentia.news.httphandlers.HttpIgnoreExceptFirst;
import no.altavia.ingentia.news.httphandlers.HttpRedirectHandlerWithFatal;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpErrorStatusLineHandler;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpFatalStatusLineHandler;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpIgnoreExceptFirstStatusLineHandler;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpRedirectStatusLineHandler;
import no.altavia.ingentia.news.httphandlers.statuslinehandlers.HttpWarnStatusLineHandler;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.params.HostParams;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.hibernate.shards.util.Sets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link HttpClientConfigurator} is responsible for initializing the
 * configured http client
 */
public class HttpClientConfigurator {

	/**
	 * Sent as the Accept-Language header on every HttpClient 3 request; the q=0.5 weight ranks
	 * plain "en" below "en-us".
	 */
	public static final String HTTP_LANGUAGE_IDENTIFIER = "en-us,en;q=0.5";

	private static final Integer ONE_SECOND_IN_MILLISECONDS = 1000;
	private final transient Logger log = LoggerFactory.getLogger(HttpClientConfigurator.class);
	private final int DEFAULT_CONNECT_TIMEOUT = 10000;

	/**
	 * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
	 * case. A missing property, or any other value, takes the HttpClient 3 path, and that path
	 * does not use followRedirects.
	 */
	public HttpDownloader initHttpClient(String userAgent, CustomCrawler customCrawler, Boolean followRedirects) {
		Validators.is.noneNull("The httpclient initialization must have a global config work with. These are no set to null", customCrawler,
				customCrawler.getCustomCrawlerConfig());

		HttpDownloader httpClientDownloader = null;
		Boolean useHttp4Client = Boolean.getBoolean("useHttp4Client");
		// the system property "useHttp4Client" selects the http client 4 downloader
		if (useHttp4Client) {
			log.info("Using Http4Client");
			httpClientDownloader = createHttp4ClientDownloader(userAgent, customCrawler, followRedirects);
		} else {
			log.info("Using Http3Client");
			httpClientDownloader = createHttp3ClientDownloader(userAgent, customCrawler);
		}

		return httpClientDownloader;

	}

	public HttpDownloader createHtmlUnitDownloader(String userAgent, CustomCrawler customeCrawler) {
		HtmlUnitDownloader downloader = new HtmlUnitDownloader();
		return downloader;
	}

	// Creates and initializes a new http client
	protected HttpDownloader createHttp4ClientDownloader(String userAgent, CustomCrawler customCrawler, Boolean followRedirects) {
		// Defaulting with a default client
		HttpClient45Downloader httpClientDownloader = HttpClient45DownloaderFactory
				.buildChromeLikeHttpClient4DownloaderWithNoCertCheck(userAgent);
		// Setting custom setup handlers

		Set<StatusLineHandler> statusLineHandlers = Sets.newHashSet();
		statusLineHandlers.add(new Http200BasicResponseBody());
		statusLineHandlers.add(new HttpRedirectStatusLineHandler(customCrawler));
		statusLineHandlers.add(new HttpErrorStatusLineHandler(customCrawler));
		statusLineHandlers.add(new HttpWarnStatusLineHandler(customCrawler));
		statusLineHandlers.add(new HttpFatalStatusLineHandler(customCrawler));
		statusLineHandlers.add(new HttpIgnoreExceptFirstStatusLineHandler(customCrawler));
		httpClientDownloader.setStatusLineHandlers(statusLineHandlers);

		return httpClientDownloader;
	}

	protected HttpClientDownloader createHttp3ClientDownloader(String userAgent, CustomCrawler customCrawler) {
		// Overload resolution picks the public method that takes a GlobalCustomCrawlerConfig, so
		// this is not a recursive call. It returns a configured client that has no response
		// handlers yet.
		HttpClientDownloader httpClientDownloader = createHttp3ClientDownloader(userAgent, customCrawler.getCustomCrawlerConfig());

		// Adding a collection of default handlers when none are configured
		// These handlers are built with the crawler instance

		Map<Integer, HttpResponseHandler> responseHandlers = httpClientDownloader.getResponseHandlers();
		// Handlers already on the downloader are kept unchanged. Only a null or empty map is
		// replaced, by a new map filled by addHandlers.
		if (responseHandlers != null && responseHandlers.size() > 0) {
			log.info("Configured responsehandlers found. Ensure that all http 1.1 status codes are covered");
		} else {
			log.info("No configured responsehandlers found. Adding defaulthandlers instead. All http 1.1 status codes should be covered");
			responseHandlers = new HashMap<Integer, HttpResponseHandler>();
			addHandlers(responseHandlers, customCrawler);
		}
		httpClientDownloader.setResponseHandlers(responseHandlers);
		return httpClientDownloader;
	}

	/**
	 * The commons-httpclient 3 downloader with the user agent, timeout, language and the config's
	 * cookie policy, and no response handlers.
	 */
	public HttpClientDownloader createHttp3ClientDownloader(String userAgent, GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
		HttpClientDownloader httpClientDownloader = new HttpClientDownloader();

		HttpClient httpClient = new HttpClient();
		HttpClientParams httpParams = new HttpClientParams();
		log.info("Setting UserAgent " + userAgent + "");
		httpParams.setParameter(HttpMethodParams.USER_AGENT, userAgent);
		log.info("Setting http 10 s in method timeout ");
		// SO_TIMEOUT is the socket read timeout in milliseconds, so 10000 allows 10 seconds of
		// waiting for data before a request fails.
		httpParams.setParameter(HttpMethodParams.SO_TIMEOUT, new Integer(10000));

		// DEFAULT_HEADERS are added to each request made by this client. A singleton list keeps
		// the header list fixed at one entry.
		httpParams.setParameter(HostParams.DEFAULT_HEADERS,
				Collections.singletonList(new Header("Accept-Language", HTTP_LANGUAGE_IDENTIFIER)));
		// Using the cookie policy from the crawler config
		addCookiePolicy(globalCustomCrawlerConfig, httpParams);
		httpClient.setParams(httpParams);
		httpClientDownloader.setHttpClient(httpClient);
		return httpClientDownloader;
	}

	/**
	 * getCookieSpec is used only as a check that the configured name is registered. An
	 * unregistered name throws IllegalStateException and is swapped for IGNORE_COOKIES. For
	 * example, a config value "custom" that was never registered ends with cookies ignored.
	 */
	private void addCookiePolicy(GlobalCustomCrawlerConfig globalCustomCrawlerConfig, HttpClientParams httpParams) {
		String cookiePolicy = globalCustomCrawlerConfig.getCookiePolicy();
		try {
			CookiePolicy.getCookieSpec(cookiePolicy);
		} catch (IllegalStateException e) {
			log.debug(String.format("A non-registered cookie policy: [%s] was found in the config. The default: [%s] was added instead",
					cookiePolicy, CookiePolicy.IGNORE_COOKIES));
			cookiePolicy = CookiePolicy.IGNORE_COOKIES;
		} finally {
			// Running in finally, this sets the policy on both paths. If the lookup throws some
			// other exception, the unchanged name is still set before that exception propagates.
			httpParams.setCookiePolicy(cookiePolicy);
		}
	}

	/**
	 * This collection of handlers is build to ensure that all http statuscodes
	 * are configured explicitly
	 */
	private void addHandlers(Map<Integer, HttpResponseHandler> responseHandlers, CustomCrawler crawler) {

		// reusing the crawler instance in order to ease the initialization of
		// the most common handlers
		HttpOkHandler httpOkHandler = new HttpOkHandler();
		// One instance of each handler type is shared by all the codes mapped to it below, so any
		// state a handler keeps is shared across those codes.
		HttpIgnoreExceptFirst httpIgnoreExceptFirstHandler = new HttpIgnoreExceptFirst(crawler);
		HttpRedirectHandlerWithFatal redirectHandler = new HttpRedirectHandlerWithFatal(crawler);
		HttpErrorCustomCrawlerHandler httpErrorHandler = new HttpErrorCustomCrawlerHandler(crawler);

		// Only 200 goes to HttpOkHandler. Most other listed codes go to the ignore-except-first
		// handler. Codes absent from the map, such as 306 or 418, get no entry.
		responseHandlers.put(200, httpOkHandler);
		responseHandlers.put(202, httpIgnoreExceptFirstHandler);
		responseHandlers.put(502, httpIgnoreExceptFirstHandler);
		responseHandlers.put(400, httpIgnoreExceptFirstHandler);
		responseHandlers.put(409, httpIgnoreExceptFirstHandler);
		responseHandlers.put(100, httpIgnoreExceptFirstHandler);
		responseHandlers.put(417, httpIgnoreExceptFirstHandler);
		responseHandlers.put(403, httpIgnoreExceptFirstHandler);
		responseHandlers.put(504, httpIgnoreExceptFirstHandler);
		responseHandlers.put(410, httpIgnoreExceptFirstHandler);
		responseHandlers.put(505, httpIgnoreExceptFirstHandler);
		responseHandlers.put(419, httpIgnoreExceptFirstHandler);
		responseHandlers.put(507, httpIgnoreExceptFirstHandler);
		responseHandlers.put(500, httpIgnoreExceptFirstHandler);
		responseHandlers.put(411, httpIgnoreExceptFirstHandler);
		responseHandlers.put(423, httpIgnoreExceptFirstHandler);
		responseHandlers.put(420, httpIgnoreExceptFirstHandler);
		responseHandlers.put(405, httpIgnoreExceptFirstHandler);
		// The redirect handler takes 301, 302, 303 and 307. The other 3xx codes listed (300, 304,
		// 305) go to the ignore-except-first handler.
		responseHandlers.put(301, redirectHandler);
		responseHandlers.put(302, redirectHandler);
		responseHandlers.put(207, httpIgnoreExceptFirstHandler);
		responseHandlers.put(300, httpIgnoreExceptFirstHandler);
		// Exactly two codes, 201 and 408, go to the crawler error handler.
		responseHandlers.put(201, httpErrorHandler);
		responseHandlers.put(204, httpIgnoreExceptFirstHandler);
		responseHandlers.put(203, httpIgnoreExceptFirstHandler);
		responseHandlers.put(406, httpIgnoreExceptFirstHandler);
		responseHandlers.put(404, httpIgnoreExceptFirstHandler);
		responseHandlers.put(501, httpIgnoreExceptFirstHandler);
		responseHandlers.put(304, httpIgnoreExceptFirstHandler);
		responseHandlers.put(206, httpIgnoreExceptFirstHandler);
		responseHandlers.put(402, httpIgnoreExceptFirstHandler);
		responseHandlers.put(412, httpIgnoreExceptFirstHandler);
		responseHandlers.put(102, httpIgnoreExceptFirstHandler);
		responseHandlers.put(407, httpIgnoreExceptFirstHandler);
		responseHandlers.put(408, httpErrorHandler);
		responseHandlers.put(413, httpIgnoreExceptFirstHandler);
		responseHandlers.put(414, httpIgnoreExceptFirstHandler);
		responseHandlers.put(416, httpIgnoreExceptFirstHandler);
		responseHandlers.put(205, httpIgnoreExceptFirstHandler);
		responseHandlers.put(303, redirectHandler);
		responseHandlers.put(503, httpIgnoreExceptFirstHandler);
		responseHandlers.put(101, httpIgnoreExceptFirstHandler);
		responseHandlers.put(307, redirectHandler);
		responseHandlers.put(401, httpIgnoreExceptFirstHandler);
		responseHandlers.put(422, httpIgnoreExceptFirstHandler);
		responseHandlers.put(415, httpIgnoreExceptFirstHandler);
		responseHandlers.put(305, httpIgnoreExceptFirstHandler);
	}

}
