/*
 * Schedules crawl jobs from a PriorityJobContainer and, when JavaScript crawling is switched on,
 * first asks the local mock REST service for pages it has rendered on every getJob call. Each key
 * from the service's geturls becomes a job whose URL points back at the service's getpage action,
 * and that job copies its crawl details from lastJob, the most recently added or handed-out job.
 * News resources and service jobs get a transformation_type entry in their metadata map, -1 for
 * service URLs or when the isLegacyThread system property is set, otherwise 0. The container has
 * to be set before initScheduler, addCrawlerResource or getJob are used.
 */
package no.altavia.ingentia.news.qaedition.mocks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import no.altavia.ingentia.core.crawler.CustomCrawlerAbstractScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.qaedition.IngentiaQaEdition;
import no.altavia.ingentia.news.scheduler.PriorityJobContainer;
import no.altavia.ingentia.news.scheduler.internal.NewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMockScheduler extends CustomCrawlerAbstractScheduler {

	private final List<CustomCrawlerJob> jobbList = new ArrayList<CustomCrawlerJob>();
	private PriorityJobContainer priorityJobContainer;
	private boolean javascriptCrawlTag;
	private String javascriptCrawlType;
	/**
	 * Template for jobs built from service URLs; it must be non-null when the service returns any
	 * URL, since its resource is cast and copied.
	 */
	private CustomCrawlerJob lastJob;

	private static int MAX_RETRIES_TO_GET_URLS_FROM_SERVICE_BEFORE_GIVEUP = 20;

	private final String SERVICE_BASE_URL = "http://localhost:9527/SimpleRestService?";

	private final Logger log = LoggerFactory.getLogger(SimpleMockScheduler.class);

	/**
	 * Overwrites both JavaScript settings from IngentiaQaEdition's static fields, so values given
	 * through the setters before this call are lost.
	 */
	public void initScheduler() {
		getPriorityJobContainer().addJobs(jobbList);
		this.javascriptCrawlTag = IngentiaQaEdition.javascriptCrawlTag;
		this.javascriptCrawlType = IngentiaQaEdition.javascriptCrawlType;

	}

	@Override
	public void addCrawlerResource(final CrawlerResource crawlerResource) throws CustomCrawlerException {
		validateState();
		if (crawlerResource instanceof NewsCrawlerResource) {
			addNewsCrawlerResource(crawlerResource);
		} else {
			super.addCrawlerResource(crawlerResource);
		}
	}

	protected void addNewsCrawlerResource(final CrawlerResource crawlerResource) throws CustomCrawlerException {
		// Runs before anything is queued; per its signature it may throw
		// CustomCrawlerFatalException, which leaves lastJob and the container unchanged.
		isAboveFloodingTreshold();
		final NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;
		if (this.isUrlLegalToInsertIntoJobQueue(newsCrawlerResource)) {
			setMetaDataField(crawlerResource);
			final CustomCrawlerJob customCrawlerJob = new CustomCrawlerJob();
			customCrawlerJob.setCrawlerResource(crawlerResource);
			this.lastJob = customCrawlerJob;
			this.priorityJobContainer.addJob(customCrawlerJob);
		}
	}

	/**
	 * Replaces the resource's whole metadata map with one holding only transformation_type.
	 */
	protected void setMetaDataField(final CrawlerResource crawlerResource) {
		final Map<String, Object> metaDataField = new HashMap<String, Object>();

		metaDataField.put("transformation_type", new Integer(0));

		try {
			if (isJavascriptCrawlOrIsLegacyThread(crawlerResource.getUrl().getURI())) {
				metaDataField.put("transformation_type", new Integer(-1));
			}
		} catch (final URIException e) {
			e.printStackTrace();
		}

		crawlerResource.setMetaDataField(metaDataField);
	}

	protected boolean isJavascriptCrawlOrIsLegacyThread(final String url) {

		final boolean isJavascriptUrl = isUrlInternalServletUrl(url);

		// Reads a system property and is true only when it is set to "true", ignoring case.
		final boolean isLegacyThread = Boolean.getBoolean("isLegacyThread");

		return isLegacyThread || isJavascriptUrl;
	}

	private boolean isUrlInternalServletUrl(final String url) {
		final boolean isInternalServletUrl = url.startsWith(this.SERVICE_BASE_URL);

		if (isInternalServletUrl) {
			this.log.info("Added url to high priority queue: {}", url);
		}

		return isInternalServletUrl;
	}

	@Override
	protected boolean isUrlLegalToInsertIntoJobQueue(final CrawlerResource crawlerResource) {
		return super.isUrlLegalToInsertIntoJobQueue(crawlerResource);
	}

	@Override
	protected CustomCrawlerJob createJobAndUpdateState(final CrawlerResource crawlerResource) {
		return super.createJobAndUpdateState(crawlerResource);
	}

	@Override
	protected void isAboveFloodingTreshold() throws CustomCrawlerFatalException {
		super.isAboveFloodingTreshold();
	}

	private HttpURLConnection getConnection(final String urlWithParams) throws MalformedURLException, IOException, ProtocolException {
		final URL serviceUrl = new URL(urlWithParams);
		final HttpURLConnection conn = (HttpURLConnection) serviceUrl.openConnection();
		// Sends POST with no body; all parameters travel in the query string.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.connect();
		return conn;
	}

	private String getResponse(final HttpURLConnection conn) throws IOException {
		String decodedString;
		// Decodes with the platform default charset and joins lines without separators.
		final BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		final StringBuffer responseBuffer = new StringBuffer();
		while ((decodedString = responseReader.readLine()) != null) {
			responseBuffer.append(decodedString);
		}
		responseReader.close();
		return responseBuffer.toString();

	}

	private StringBuffer concatParameters(final StringBuffer stringBuffer, final String key, final String value) {
		if (stringBuffer.length() != 0) {
			stringBuffer.append("&");
		}
		try {
			stringBuffer.append(URLEncoder.encode(key, "UTF-8"));
			stringBuffer.append("=");
			stringBuffer.append(URLEncoder.encode(value, "UTF-8"));
		} catch (final Exception e) {
		}
		return stringBuffer;
	}

	@Override
	public CustomCrawlerJob getJob() throws CustomCrawlerException {
		// The service is polled on every call, before the next job is taken, so new rendered pages
		// enter the container first.
		this.addJobsFromServiceIfJavascriptCrawlIsEnabled();

		final CustomCrawlerJob currentJob = getPriorityJobContainer().getJob();
		// Remembering the handed-out job makes it the template for the next batch of service URLs.
		this.lastJob = currentJob;
		return currentJob;
	}

	private void addJobsFromServiceIfJavascriptCrawlIsEnabled() {
		if (this.javascriptCrawlTag) {
			try {
				final List<String> urls = getUrlsFromService();
				generateAndAddedCrawlerJobsToContainerFromUrls(urls);
			} catch (final MalformedURLException e) {
				e.printStackTrace();
			} catch (final ProtocolException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void generateAndAddedCrawlerJobsToContainerFromUrls(final List<String> urls) {
		// Copy meta data from last crawleresource
		for (final String url : urls) {
			final NewsCrawlerResource oldCrawlerResource = (NewsCrawlerResource) this.lastJob.getCrawlerResource();
			// The new resource is built from the template's resource; only its URL and metadata
			// are then replaced.
			final NewsCrawlerResource newNewsCrawlerResource = NewsCrawlerResourceBuilder.createNewNewsCrawlerResource(oldCrawlerResource, true);

			URI normalizedUrl = null;
			try {
				// Passing true treats the text as already escaped, so the %-encoded realurl from
				// the service is kept as is rather than encoded again.
				normalizedUrl = new URI(url, true);
			} catch (final URIException e) {
				e.printStackTrace();
				// A bad URL ends the whole batch with an unchecked exception; jobs added earlier
				// in the loop stay in the container.
				throw new RuntimeException(e.getMessage());
			} catch (final NullPointerException e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
			newNewsCrawlerResource.setUrl(normalizedUrl);
			// Because the URL starts with the service base URL, this sets transformation_type to
			// -1.
			setMetaDataField(newNewsCrawlerResource);

			final CustomCrawlerJob newCrawlerJob = createJobAndUpdateState(newNewsCrawlerResource);
			this.priorityJobContainer.addJob(newCrawlerJob);
		}
	}

	private List<String> getUrlsFromService() throws MalformedURLException, ProtocolException, IOException {
		final List<String> urls = new ArrayList<String>();
		final String urlWithParams = prepareUrlForGetUrls();
		final HttpURLConnection conn = getConnection(urlWithParams);
		final String response = getResponse(conn);

		final JSONObject dataJson = JSONObject.fromObject(response);

		// Expects a reply such as {"urls":["h&realurl=...&jsstate=2"]}.
		final JSONArray dataArray = (JSONArray) dataJson.get("urls");

		String url = null;
		for (int i = 0; i < dataArray.size(); i++) {
			url = (String) dataArray.get(i);
			urls.add(String.format("%smethod=getpage&data=%s", this.SERVICE_BASE_URL, url));
		}

		return urls;
	}

	private String prepareUrlForGetUrls() {
		final StringBuffer urlWithParams = new StringBuffer();
		urlWithParams.append(this.SERVICE_BASE_URL);
		concatParameters(urlWithParams, "method", "geturls");
		return urlWithParams.toString();
	}

	@Override
	public void pauseJob(final CustomCrawlerJob customCrawlerJob, final String message) {
	}

	@Override
	public void stopJob(final CustomCrawlerJob customCrawlerJob, final String message) {
	}

	@Override
	public void resetScheduler() {
		// The container is emptied before the superclass resets its own state.
		getPriorityJobContainer().resetContainer();
		super.resetScheduler();
	}

	@Override
	public void updateRecrawlingIntervalAndSetStatusToOn(final String uri, final Long recrawlingInterval) {
	}

	public boolean isJavascriptCrawlTag() {
		return this.javascriptCrawlTag;
	}

	public void setJavascriptCrawlTag(final boolean javascriptCrawlTag) {
		this.javascriptCrawlTag = javascriptCrawlTag;
	}

	public String getJavascriptCrawlType() {
		return this.javascriptCrawlType;
	}

	public void setJavascriptCrawlType(final String javascriptCrawlType) {
		this.javascriptCrawlType = javascriptCrawlType;
	}

	public PriorityJobContainer getPriorityJobContainer() {
		return this.priorityJobContainer;
	}

	public void setPriorityJobContainer(final PriorityJobContainer priorityJobContainer) {
		this.priorityJobContainer = priorityJobContainer;
	}

}
