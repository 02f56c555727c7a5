/*
 * Stands in for a JavaScript rendering service and keeps every piece of state in memory. Callers
 * pick an action with the method request parameter: puturltoservice queues URLs with a script id,
 * newurl hands the next queued URL out with its script, returnresult stores a rendered page under
 * an MD5 key of URL and page number, geturls drains the list of stored keys as links, and getpage
 * returns a stored page once. A page therefore has to be stored through returnresult before
 * geturls lists it or getpage can return it. The methods that touch the queues and maps are
 * synchronized on the servlet.
 */
package no.altavia.ingentia.news.qaedition.mocks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleMockRestServlet implements Servlet {
	private final ReadFileUtils utils = new ReadFileUtils();
	/**
	 * Pending URLs in arrival order, each at most once while it is waiting.
	 */
	private Queue<String> urls = new ConcurrentLinkedQueue<String>(); // real
																		// url
																		// queue
	private final Queue<String> urlsPool = new ConcurrentLinkedQueue<String>(); // server
																				// url
																				// queue
	private Map<String, String> scriptMap = new HashMap<String, String>(); // url->js
																			// file
																			// mapping

	private Map<String, String> cache = new HashMap<String, String>(); // hashurl->pagecontent
																		// mapping
	private final Map<String, Map<String, String>> urlMap = new HashMap<String, Map<String, String>>(); // hashurl->page
																										// info
																										// mapping
	private final Logger log = LoggerFactory.getLogger(SimpleMockRestServlet.class);

	@Override
	public void destroy() {
	}

	@Override
	public ServletConfig getServletConfig() {
		return null;
	}

	@Override
	public String getServletInfo() {
		return null;
	}

	@Override
	public void init(final ServletConfig config) throws ServletException {
	}

	@Override
	public void service(final ServletRequest request, final ServletResponse response) throws ServletException, IOException {
		// Each branch below returns after handling its method; a handler that finds nothing to
		// send returns without writing, so the client gets an empty body rather than an error
		// text.
		final String method = request.getParameter("method");

		if (null == method || method.isEmpty()) {
			writer(response, "Error, Parameter method is null!");
			return;
		}

		if ("puturltoservice".equals(method)) {
			puturlToService(request, response);
			return;
		}

		if ("getpage".equals(method)) {
			getPage(request, response);
			return;

		}

		if ("newurl".equals(method)) {
			newUrl(request, response);
			return;
		}

		if ("returnresult".equals(method)) {
			returnResult(request, response);
			return;
		}

		if ("geturls".equals(method)) {
			getUrls(request, response);
			return;
		}

		writer(response, "Error, Unauthorized access to!");

	}

	private void puturlToService(final ServletRequest request, final ServletResponse response) throws IOException {
		final String data = request.getParameter("data");

		if (null == data || data.isEmpty()) {
			return;
		}

		final JSONObject dataJson = JSONObject.fromObject(data);

		final String script = dataJson.getString("scriptid");

		if (null == script || script.isEmpty()) {
			return;
		}

		final JSONArray dataArray = (JSONArray) dataJson.get("urls");

		String url = null;
		for (int i = 0; i < dataArray.size(); i++) {
			url = (String) dataArray.get(i);
			putUrltoQueue(url, script);
		}

		writer(response, "successful");
	}

	private void getPage(final ServletRequest request, final ServletResponse response) throws IOException {
		final String data = request.getParameter("data");

		if (null == data || data.isEmpty()) {
			return;
		}

		final String content = getPageByHash(data);
		if (null == content) {
			return;
		}
		writer(response, content);
	}

	private void newUrl(final ServletRequest request, final ServletResponse response) throws IOException {
		final String restMessage = getUrlToVisit();
		if (null == restMessage || restMessage.isEmpty()) {
			return;
		}
		writer(response, restMessage);

	}

	private void returnResult(final ServletRequest request, final ServletResponse response) throws IOException {
		// The body is joined line by line with the line breaks dropped, which still leaves JSON
		// with url, payload and pageNumber readable.
		final String result = getReaderToString(request);

		if (null == result || result.isEmpty()) {
			return;
		}

		final JSONObject json = JSONObject.fromObject(result);

		savePagesToCache(json.getString("url"), json.getString("payload"), json.getString("pageNumber"));

	}

	private void getUrls(final ServletRequest request, final ServletResponse response) throws IOException {
		final String result = getUrlsFromCache();
		if (null == result || result.isEmpty()) {
			return;
		}
		writer(response, result);
	}

	protected String getReaderToString(final ServletRequest request) throws IOException {
		final BufferedReader reader = request.getReader();
		if (null == reader) {
			return null;
		}
		// Lines are appended with no separator, so a body of "a" then "b" becomes "ab".
		final StringBuffer buffer = new StringBuffer();
		String line = reader.readLine();
		while (line != null) {
			buffer.append(line);
			line = reader.readLine();
		}
		reader.close();
		return buffer.toString();
	}

	protected void writer(final ServletResponse response, final String words) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		final PrintWriter writer = response.getWriter();
		writer.write(words);
	}

	/**
	 * A URL that is already waiting keeps the script id it was first queued with; a second put
	 * with another id is ignored.
	 */
	private synchronized void putUrltoQueue(final String url, final String type) {
		if (urls.contains(url)) {
			return;
		}
		urls.add(url);
		scriptMap.put(url, type);
	}

	/**
	 * Peek and remove happen under the servlet lock, so two concurrent newurl calls cannot be
	 * handed the same URL.
	 */
	protected synchronized String getUrlToVisit() {
		final String url = urls.peek();
		if (null == url || url.isEmpty()) {
			return null;
		}

		urls.remove(url);

		// The URL's script mapping is dropped once it is handed out, so the same URL can be queued
		// again later with a new script id.
		final String script = utils.getScriptFileByType(scriptMap.get(url));
		scriptMap.remove(url);

		// The message always describes one final page, page number 1, with an empty payload and
		// delivery tag 1; its string form is what the client receives.
		final RestMessage restMessage = new RestMessage();
		restMessage.setDeliveryTag(1l);
		restMessage.setIsLastMessage(true);
		restMessage.setJavaScriptObject(script);
		restMessage.setPageNumber(1);
		restMessage.setPayload("");
		restMessage.setUrl(url);

		return restMessage.toString();

	}

	private synchronized void savePagesToCache(final String url, final String content, final String pageNumber) {

		final String hashedUrl = calculateHashFromUrl(url, pageNumber);

		// urlsPool only holds keys not yet drained by geturls, so the same URL and page can be
		// saved again after a geturls call and then overwrites the cached content.
		if (urlsPool.contains(hashedUrl)) {
			return;
		}
		urlsPool.add(hashedUrl);

		cache.put(hashedUrl, content);
		final HashMap<String, String> pageInfoMap = getPageInfoMap(url, pageNumber);
		urlMap.put(hashedUrl, pageInfoMap);

		final String message = String.format("%s saved, with page number: %s, dump length: %s ", hashedUrl, pageNumber, content.length());
		log.error(message);
	}

	private HashMap<String, String> getPageInfoMap(final String url, final String pageNumber) {
		final HashMap<String, String> pageInfoMap = new HashMap<String, String>();
		pageInfoMap.put("realurl", url);
		pageInfoMap.put("pagenumber", pageNumber);
		return pageInfoMap;
	}

	private String appendParametersToUrl(final String hashedUrl, final String url, final String pageNumber) {
		try {
			return String.format("%s&realurl=%s&jsstate=%s", hashedUrl, URLEncoder.encode(url, "utf-8"), pageNumber);
		} catch (final UnsupportedEncodingException e) {
			// Only reached if the JVM lacked UTF-8, which every Java platform is required to
			// support.
			return null;
		}
	}

	private String calculateHashFromUrl(final String url, final String pageNumber) {
		final String hashedRepoUrl = DigestUtils.md5Hex(String.format("%s-%s", url, pageNumber));
		return hashedRepoUrl;
	}

	/**
	 * Removes the page as it returns it, so each stored page can be fetched only once and a second
	 * getpage with the same key gets null.
	 */
	protected synchronized String getPageByHash(final String urlHash) {
		if (cache.containsKey(urlHash)) {
			final String content = cache.get(urlHash);
			cache.remove(urlHash);
			return content;
		}
		return null;
	}

	/**
	 * Polls every key out of urlsPool and builds the {"urls":[...]} text by hand from urlMap's
	 * real URL and page number for each key.
	 */
	protected synchronized String getUrlsFromCache() {
		String url = "{\"urls\":[";
		String atomUrl = urlsPool.poll();
		while (null != atomUrl) {
			final String realUrl = urlMap.get(atomUrl).get("realurl");
			final String pageNumber = urlMap.get(atomUrl).get("pagenumber");
			url = String.format("%s\"%s\",", url, appendParametersToUrl(atomUrl, realUrl, pageNumber));
			atomUrl = urlsPool.poll();
		}
		url = String.format("%s%s", url, "]}");
		return url;
	}

	public void setUrls(final Queue<String> urls) {
		this.urls = urls;
	}

	public void setScriptMap(final Map<String, String> scriptMap) {
		this.scriptMap = scriptMap;
	}

	public void setCache(final Map<String, String> cache) {
		this.cache = cache;
	}

	/**
	 * The getters hand back the live fields, so callers see and change the servlet's own queues
	 * and maps.
	 */
	public Queue<String> getUrls() {
		return urls;
	}

	public Map<String, String> getScriptMap() {
		return scriptMap;
	}

	public Map<String, String> getCache() {
		return cache;
	}

	public Queue<String> getUrlsPool() {
		return urlsPool;
	}

	public Map<String, Map<String, String>> getUrlMap() {
		return urlMap;
	}

}
