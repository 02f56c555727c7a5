/*
 * Sends a page URL to a local HTTP service, polls until the service has a rendered page, then
 * cleans that page with HtmlCleaner and writes it to a log file. Each call is a POST to a fixed
 * localhost base URL, with all parameters in the query string built by concatParameters; replies
 * are read as UTF-8 lines joined without separators. Each poll first asks for the ready URLs and
 * then fetches the page for the first one. Both setters should be called before
 * validateArgsAndClean: the crawl type goes into the put request, and the success return and the
 * download, poll and sleep failure paths call stop on the mock service.
 */
package no.altavia.ingentia.news.qaedition.cleaner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import no.altavia.ingentia.commons.html.HtmlCleaner;
import no.altavia.ingentia.news.qaedition.mocks.SimpleMockRestService;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavascriptWrappedHttpCleaner {
	private final static String LOG_DUMPS_TO_FILE = "logs/cleanedump.log";
	/**
	 * Milliseconds slept between two polls of the service.
	 */
	private final static long TIME_BETWEEN_GET_DUMP_FROM_SERVICE = 5000;
	/**
	 * Counts polls, not time: with counter checked after each poll, the loop makes 2001 polls and
	 * 2000 sleeps of 5000 ms before giving up.
	 */
	private final static int MAX_RETRIES_TIME = 2000;
	private final String SERVICE_BASE_URL = "http://localhost:9527/SimpleRestService?";
	private final Logger log = LoggerFactory.getLogger(JavascriptWrappedHttpCleaner.class);
	private String javascriptCrawlType;
	
    private SimpleMockRestService simpleMockRestService;
	
	/**
	 * Takes the cleaner name from args[2], the page URL from args[3] and the encoding from
	 * args[4]; validateArgs requires exactly seven arguments.
	 */
	public void validateArgsAndClean( String[] args, boolean runWithNewHttpClient ) {
		validateArgs(args);
		String encoding = args[4];
		String cleaner = args[2];
		String path = args[3];
		log.info(String.format("Downloading: %s", path));
		try {
			putUrlToService(encoding, path);
		} catch (IOException e) {
			log.error("Failed to deliver url to service");
            try { simpleMockRestService.stop(); } catch (Exception e1) {}
			throw new RuntimeException(e.getMessage());
		}
		
		int counter = 0;
		String pageDumpFromService = null;
		
		boolean pageDumpAccepted = false;
		do {
			pageDumpFromService = null;
			try {
				pageDumpFromService = getPageDumpFromService();
			} catch (IOException e) {
				log.error("Failed to get page dump from service");
	            try { simpleMockRestService.stop(); } catch (Exception e1) {}
				throw new RuntimeException(e.getMessage());
			}
			// A null dump means the service listed no URL yet, and an empty one means the page was
			// not returned; both lead to another poll.
			pageDumpAccepted = isPageDumpAccepted(pageDumpFromService);
			if (pageDumpAccepted) {
				String cleanedPageString = cleanPage(pageDumpFromService, cleaner);
				writeCleanedPageToFile(cleanedPageString, encoding);
                try { simpleMockRestService.stop(); } catch (Exception e) {}
				return;
			}
			// Checked before sleeping, so the last failed poll ends the loop without a further
			// wait.
			if (counter >= MAX_RETRIES_TIME) break;
			sleepBetweenNextCheckFromService();
			counter++;
		} while (true);
		String message = "Download page timeout, make sure your chrome plugin is enabled!";
		log.error(message);
        try { simpleMockRestService.stop(); } catch (Exception e) {}
		throw new RuntimeException(message);
	}
	
	protected boolean isPageDumpAccepted(String pageDumpFromService) {
		return null != pageDumpFromService && !pageDumpFromService.equals("");
	}

	protected void writeCleanedPageToFile(String cleanedPageString, String encoding) {
		log.info(String.format("Writing cleaned output to file %s", LOG_DUMPS_TO_FILE));
		try {
			// The file is written in UTF-8 whatever encoding was passed, replacing earlier
			// content; a write failure is only printed and the caller still returns normally.
			FileUtils.writeStringToFile(new File(LOG_DUMPS_TO_FILE), cleanedPageString, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sleepBetweenNextCheckFromService() {
		try {
			// An interrupt during the wait stops the service and ends the download with a
			// RuntimeException instead of continuing to poll.
			Thread.sleep(TIME_BETWEEN_GET_DUMP_FROM_SERVICE);
		} catch (InterruptedException e) {
            try { simpleMockRestService.stop(); } catch (Exception e1) {}
			throw new RuntimeException("Download killed by user!");
		}
	}

	protected String cleanPage(String pageDumpFromService, String cleaner) {
		String cleanedDump = HtmlCleaner.clean(pageDumpFromService, cleaner);
		return cleanedDump;
	}
	protected String getPageDumpFromService() throws IOException {
		String staticUrl = getStaticUrlFromService();
		// Null here means the service has no ready URL, which the caller treats as not ready yet.
		if (null != staticUrl) {
			String urlWithParams = prepareUrlForGetPage(staticUrl);
			return getPageDumpByStaticUrlFromService(urlWithParams);
		}
		return null;
	}

	protected String getPageDumpByStaticUrlFromService(String urlWithParams) throws IOException {
		if (null == urlWithParams ) return "";
		HttpURLConnection conn = getConnection(urlWithParams);
		String response = getResponse(conn);
		return response.toString();
	}
	private String prepareUrlForGetPage(String staticUrl) {
		StringBuffer urlWithParams = new StringBuffer();
		urlWithParams.append(SERVICE_BASE_URL);
		concatParameters(urlWithParams, "method", "getpage");
		urlWithParams.append("&");
		urlWithParams.append("data=");
		urlWithParams.append(staticUrl);
		return urlWithParams.toString();
	}
	protected String getStaticUrlFromService() throws IOException {
		String urlWithParams = prepareUrlForGetUrls();
		HttpURLConnection conn = getConnection(urlWithParams);
		String response = getResponse(conn);
        try {
        JSONObject dataJson = JSONObject.fromObject(response);
        JSONArray dataArray = (JSONArray) dataJson.get("urls");
        if (dataArray.size() > 0)
        {
        	return (String) dataArray.get(0);
        }
        return null;
        } catch (RuntimeException e) {
        	throw new IOException(String.format("Not a valid urls reply!, response is: %s", response));
        }
	}

	private String prepareUrlForGetUrls() {
		StringBuffer urlWithParams = new StringBuffer();
		urlWithParams.append(SERVICE_BASE_URL);
		concatParameters(urlWithParams, "method", "geturls");
		return urlWithParams.toString();
	}
	
	protected void putUrlToService(String encoding, String url) throws IOException {
		String urlWithParams = perpareUrlForPutUrlToService(url);
		HttpURLConnection conn = getConnection(urlWithParams);
		String response = getResponse(conn);
		// The joined reply must be exactly the text successful; anything else counts as a failed
		// delivery.
		if (!response.toString().equals("successful")) {
			throw new IOException(String.format("Not a successfull request!, response is: %s", response.toString()));
		}
	}
	private String getResponse(HttpURLConnection conn) throws IOException {
		if (null == conn) return "";
		// HttpURLConnection throws IOException from getInputStream when the server answers with an
		// error status, so such replies surface as failures in the callers.
		BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuffer responseBuffer = new StringBuffer();
		String decodedString;
		while ((decodedString = responseReader.readLine()) != null) {
			responseBuffer.append(decodedString);
		}
		responseReader.close();
		return responseBuffer.toString();
	}

	private HttpURLConnection getConnection(String urlWithParams) throws IOException {
		URL serviceUrl = new URL(urlWithParams);
		HttpURLConnection conn = (HttpURLConnection) serviceUrl.openConnection();
		// No request body is written; the POST carries everything in the URL, and connect only
		// opens the link, while the request is completed by the later getInputStream.
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		// Send request
		conn.connect();

		return conn;
	}

	private String perpareUrlForPutUrlToService(String url) {
    	StringBuffer urlWithParams = new StringBuffer();
    	urlWithParams.append(SERVICE_BASE_URL);
    	concatParameters(urlWithParams, "method", "puturltoservice");
    	// Backslashes are doubled before single quotes are escaped, so it's becomes it\'s;
    	// escaping quotes first would double the backslash just added. The whole value is then
    	// URL-encoded by concatParameters.
    	concatParameters(urlWithParams, "data", String.format("{'urls':['%s'],'scriptid':'%s'}", 
    			url.replace("\\", "\\\\").replace("'", "\\'"), 
    			javascriptCrawlType));
		return urlWithParams.toString();
	}
	
    private String getPostData(String url) {
    	StringBuffer stringBuffer = new StringBuffer();
    	try {
    		concatParameters(stringBuffer, "method", "puturltoservice");
    		String postData = String.format("{\"urls\":%s,\"scriptid\":%s}", 
        			url, 
        			javascriptCrawlType);
    		concatParameters(stringBuffer, "data", postData);
    	} catch (Exception e) {}
    	return stringBuffer.toString();
    }
		
	private StringBuffer concatParameters(StringBuffer stringBuffer, String key, String value) {
		if (stringBuffer.length() != 0) {
			stringBuffer.append("&");
		}
		try {
			stringBuffer.append(URLEncoder.encode(key, "UTF-8"));
			stringBuffer.append("=");
			stringBuffer.append(URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
		}
		return stringBuffer;
	}

	protected void validateArgs( String[] args ) {
		int argsCount = args.length;
		
		// Check that correct number of arguments have been passed
		if (argsCount != 7) throw new IllegalArgumentException( getUsage() );
		
		// Check that url is a proper url
        String url = args[3];
        validateUrl( url );
    }

	private void validateUrl(String url) {
		if ( url == null || "".equals( url )) {
			throw new IllegalArgumentException();
		}

		// Check that is has a basic url pattern
        String regEx = "(http://|https://)[-a-zA-Z0-9]+\\..*";

        Pattern p = Pattern.compile( regEx );
        Matcher m = p.matcher( url );
        if ( !m.matches() ) {
                throw new IllegalArgumentException();
        }
	}

    private String getUsage() {
        return "Usage is -c(clean) (tagsoup | tidy | jtidy | htmlcleaner) (http://url.com/url.html | https://url.com/url.html ) ( INPUT-ENCODING ) (-j | --javascriptcrawl)(serviceTag) "
                        + "\n Example: -c clean tagsoup http://www.google.com UTF-8 -j serviceTag";
    }

	public String getJavascriptCrawlTypeString() {
		return javascriptCrawlType;
	}

	/**
	 * This value is sent as the scriptid field when the URL is delivered to the service.
	 */
	public void setJavascriptCrawlTypeString(String javascriptCrawlTypeString) {
		this.javascriptCrawlType = javascriptCrawlTypeString;
	}

	public SimpleMockRestService getSimpleMockRestService() {
		return simpleMockRestService;
	}

	public void setSimpleMockRestService(SimpleMockRestService simpleMockRestService) {
		this.simpleMockRestService = simpleMockRestService;
	}

}
