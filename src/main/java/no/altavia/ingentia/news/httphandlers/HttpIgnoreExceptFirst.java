package no.altavia.ingentia.news.httphandlers;

import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.utils.NetUtils;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;

import org.apache.commons.httpclient.HttpMethod;

/**
 * Treats an HTTP error on the first visit as a crawler error and on later visits as one to ignore.
 * Either way the connection is released and a RuntimeException is thrown.
 */
public class HttpIgnoreExceptFirst implements HttpResponseHandler {

	private CustomCrawler customCrawler;

	public HttpIgnoreExceptFirst(CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;

	}

	@Override
	public void interrupt() {

	}

	@Override
	public String response(HttpMethod executedMethod, RequestConfiguration configuration) {
		CustomCrawlerScheduler customCrawlerScheduler = customCrawler.getCustomCrawlerScheduler();

		// The scheduler counts the page being downloaded as visited, so at most one visit means the
		// very first request failed.
		if (customCrawlerScheduler.numberOfVisits() <= 1) {
			CustomCrawlerErrorException customCrawlerWarnException = new CustomCrawlerErrorException(new StringBuilder()
					.append("A http request exception was triggered. The http statuscode returned by the server was: ")
					.append(executedMethod.getStatusCode()).append(". You could read more about")
					.append(" this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html. This message was generated")
					.append(" after ").append(customCrawlerScheduler.numberOfVisits()).append(" visits").toString(), customCrawler.getJob());
			cleanUp(executedMethod);

			throw new RuntimeException("The following url :" + NetUtils.getUriAsStringFromMethod(executedMethod)
					+ " caused an exception: ", customCrawlerWarnException);

		} else {
			// Later failures carry a CustomCrawlerIgnoreException as cause, so only a failure
			// of the first visit carries the error type.
			CustomCrawlerIgnoreException customCrawlerIgnoreException = new CustomCrawlerIgnoreException(
					new StringBuilder()
							.append("A http request exception was triggered. The http statuscode returned by the server was: ")
							.append(executedMethod.getStatusCode()).append(". You could read more about")
							.append(" this code here: http://www.w3.org/Protocols/rfc2616/rfc2616-sec10.html").toString(),
					customCrawler.getJob());
			// Released in both branches before the throw.
			cleanUp(executedMethod);
			throw new RuntimeException("The following url :" + NetUtils.getUriAsStringFromMethod(executedMethod)
					+ " caused an exception: ", customCrawlerIgnoreException);

		}

	}

	private void cleanUp(HttpMethod executedMethod) {
		executedMethod.releaseConnection();
	}

}
