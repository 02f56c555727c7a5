/*
 * Variant of DeadmansSnitchService that looks up the snitch uri over HTTP on every report instead
 * of using a configured value. getSnitchUri sends a GET to the snitches resource for appId under
 * baseUrl and hands the response body to the JSON parser. The parent then posts to whatever uri
 * comes back. afterPropertiesSet fills in a default downloader and parser only where none were
 * injected, so it must run before the first report.
 */
package no.altavia.snitch.deadmanssnitch;

import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.HttpClient45Downloader;
import no.altavia.commons.net.http.httpclient4.HttpClient45DownloaderFactory;
import no.altavia.snitch.deadmanssnitch.utils.DeadmanssSnitchJsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class DSHttpSnitchService extends DeadmansSnitchService implements InitializingBean
{
	private Logger log = LoggerFactory.getLogger(getClass());
	private String baseUrl;
	private String appId;
	private HttpClient45Downloader httpClient4Downloader;
	private DeadmanssSnitchJsonParser jsonParser;

	@Override
	public void afterPropertiesSet() throws Exception
	{
		// Injected collaborators are kept; the defaults only fill gaps, and without this step
		// getSnitchUri would fail on a null downloader.
		if (httpClient4Downloader == null)
			httpClient4Downloader = HttpClient45DownloaderFactory.buildChromeLikeHttpClient4Downloader();
		if (jsonParser == null)
			jsonParser = new DeadmanssSnitchJsonParser();
	}

	@Override
	public String getSnitchUri()
	{
		// The empty default reaches the parent, which treats it as blank, logs a warning and skips
		// the report without throwing.
		String snitchUrl = "";
		// For example, base "x" and appId "abc" give "x/snitches/abc"; a trailing slash on baseUrl
		// yields a double slash.
		String requestUrl = String.format("%s/snitches/%s", baseUrl, appId);
		try
		{
			ResponseSummary responseSummary = httpClient4Downloader.get(requestUrl);
			String body = responseSummary.getBody();
			// Whatever the parser returns is used as is, and a blank result is rejected by the
			// parent before any connection opens.
			snitchUrl = jsonParser.parse(body);
		}
		catch (Exception e)
		{
			// A failed lookup leaves the uri empty.
			log.warn("Snitch uri lookup failed for {}", requestUrl, e);
		}

		return snitchUrl;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public void setBaseUrl(final String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(final String appId)
	{
		this.appId = appId;
	}

	public DeadmanssSnitchJsonParser getJsonParser()
	{
		return jsonParser;
	}

	public void setJsonParser(final DeadmanssSnitchJsonParser jsonParser)
	{
		this.jsonParser = jsonParser;
	}

	public HttpClient45Downloader getHttpClient4Downloader()
	{
		return httpClient4Downloader;
	}

	public void setHttpClient4Downloader(final HttpClient45Downloader httpClient4Downloader)
	{
		this.httpClient4Downloader = httpClient4Downloader;
	}
}
