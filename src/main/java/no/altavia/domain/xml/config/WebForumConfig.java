/*
 * Carries per-forum crawl settings as a serializable bean with no logic of its own. These are URL
 * and thread transformation codes, date format and locale, input encoding, page and request-delay
 * limits, login and request distribution, the HTML cleanup choice, validation patterns, import
 * flags, and JavaScript options with their wait times. Every field goes through a plain getter and
 * setter with no checks, so whatever a caller sets comes back unchanged.
 */
package no.altavia.domain.xml.config;

import java.io.Serializable;

public class WebForumConfig implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Named values for htmlCleanup; the field starts at CLEANUP_JTIDY, but setHtmlCleanup accepts
	 * any string, including null, without matching it against these two.
	 */
	public static final String CLEANUP_JTIDY = "jtidy";

	public static final String CLEANUP_TAGSOUP = "tagsoup";

	/**
	 * Starting value of dateLocale, kept unless setDateLocale replaces it.
	 */
	public static final String DEFAULT_LOCALE = "en";

	/**
	 * Both transformation fields are plain ints with no named values here; unset, they are 0.
	 */
	private int urlTransformation;

	private int threadTransformation;

	/**
	 * Unlike dateLocale, it has no default, so it is null until set.
	 */
	private String dateFormat;

	private String dateLocale = DEFAULT_LOCALE;

	private String specificInputEncoding;
	
	/**
	 * Unset, this is 0; nothing here treats 0 or a negative value specially.
	 */
	private int pageProcessingLimit;
	
	/**
	 * Login and requestDistribution are held by reference and start null; the setters store the
	 * given object itself.
	 */
	private Login login;
	
	/**
	 * A primitive, unlike the wrapper flags below, so it can never be null and reads false until
	 * set.
	 */
	private boolean stripUrlParameters = false;

	private String userAgent;

	/**
	 * The two delays are separate ints with no check that the minimum is at most the maximum;
	 * unset, both are 0.
	 */
	private int requestDelayMin;

	private int requestDelayMax;

	private String htmlCleanup = CLEANUP_JTIDY;

	private RequestDistribution requestDistribution;

	/**
	 * The three patterns are stored as raw strings and are neither compiled nor checked here; each
	 * stays null until set.
	 */
	private String uriValidatePattern;

	private String rootValidatePattern;

	private String authorValidatePattern;

	/**
	 * These flags are Boolean wrappers that start at false, but their setters accept null, so a
	 * getter can return null after such a call, and unboxing that result would throw a
	 * NullPointerException.
	 */
	private Boolean importInURL = false;

	private Boolean importInThread = false;

	private Boolean enableForumJsCrawl = false;

	/**
	 * The millisecond wait times are Long wrappers with no starting value, so each getter returns
	 * null until its setter is called; urlCustomJs and threadCustomJs also start null.
	 */
	private Long urlWaitFoPagerJsExecutionInMilliseconds;

	private String urlCustomJs;

	private Long urlWaitForCustomJsExecutionInMilliseconds;
	
	private Long threadWaitForPageJsExecutionInMilliseconds;

	private String threadCustomJs;

	private Long threadWaitForCustomJsExecutionInMilliseconds;

	private Boolean skipUrlCache = false;

	public String getAuthorValidatePattern () {
		return authorValidatePattern;
	}

	public void setAuthorValidatePattern (String authorUriValidatePattern) {
		this.authorValidatePattern = authorUriValidatePattern;
	}

	public String getRootValidatePattern () {
		return rootValidatePattern;
	}

	public void setRootValidatePattern (String rootValidatePattern) {
		this.rootValidatePattern = rootValidatePattern;
	}

	public String getUriValidatePattern () {
		return uriValidatePattern;
	}

	public void setUriValidatePattern (String uriValidatePattern) {
		this.uriValidatePattern = uriValidatePattern;
	}

	public RequestDistribution getRequestDistribution () {
		return requestDistribution;
	}

	public void setRequestDistribution (RequestDistribution requestDistribution) {
		this.requestDistribution = requestDistribution;
	}

	public String getHtmlCleanup () {
		return htmlCleanup;
	}

	public void setHtmlCleanup (String htmlCleanup) {
		this.htmlCleanup = htmlCleanup;
	}

	public String getUserAgent () {
		return userAgent;
	}

	public void setUserAgent (String userAgent) {
		this.userAgent = userAgent;
	}
	
	public Login getLogin () {
		return login;
	}

	public void setLogin (Login login) {
		this.login = login;
	}

	public int getPageProcessingLimit () {
		return pageProcessingLimit;
	}

	public void setPageProcessingLimit (int pageProcessingLimit) {
		this.pageProcessingLimit = pageProcessingLimit;
	}

	public String getDateFormat () {
		return dateFormat;
	}

	public void setDateFormat (String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getSpecificInputEncoding () {
		return specificInputEncoding;
	}

	public void setSpecificInputEncoding (String specificInputEncoding) {
		this.specificInputEncoding = specificInputEncoding;
	}

	public int getThreadTransformation () {
		return threadTransformation;
	}

	public void setThreadTransformation (int threadTransformation) {
		this.threadTransformation = threadTransformation;
	}

	public int getUrlTransformation () {
		return urlTransformation;
	}

	public void setUrlTransformation (int urlTransformation) {
		this.urlTransformation = urlTransformation;
	}

	public boolean isStripUrlParameters () {
		return stripUrlParameters;
	}

	public void setStripUrlParameters (boolean stripUrlParameters) {
		this.stripUrlParameters = stripUrlParameters;
	}

	public int getRequestDelayMax () {
		return requestDelayMax;
	}

	public void setRequestDelayMax (int requestDelayMax) {
		this.requestDelayMax = requestDelayMax;
	}

	public int getRequestDelayMin () {
		return requestDelayMin;
	}

	public void setRequestDelayMin (int requestDelayMin) {
		this.requestDelayMin = requestDelayMin;
	}

	public String getDateLocale () {
		return dateLocale;
	}

	public void setDateLocale (String dateLocale) {
		this.dateLocale = dateLocale;
	}

	public void setImportInURL (Boolean importInURL) {
		this.importInURL = importInURL;
	}

	public Boolean getImportInURL () {
		return importInURL;
	}

	public void setImportInThread (Boolean importInThread) {
		this.importInThread = importInThread;
	}

	public Boolean getImportInThread () {
		return importInThread;
	}

	public Boolean getEnableForumJsCrawl () {
		return enableForumJsCrawl;
	}

	public void setEnableForumJsCrawl (Boolean enableForumJsCrawl) {
		this.enableForumJsCrawl = enableForumJsCrawl;
	}

	public Long getUrlWaitFoPagerJsExecutionInMilliseconds () {
		return urlWaitFoPagerJsExecutionInMilliseconds;
	}

	public void setUrlWaitFoPagerJsExecutionInMilliseconds (Long urlWaitFoPagerJsExecutionInMilliseconds) {
		this.urlWaitFoPagerJsExecutionInMilliseconds = urlWaitFoPagerJsExecutionInMilliseconds;
	}

	public String getUrlCustomJs () {
		return urlCustomJs;
	}

	public void setUrlCustomJs (String urlCustomJs) {
		this.urlCustomJs = urlCustomJs;
	}

	public Long getUrlWaitForCustomJsExecutionInMilliseconds () {
		return urlWaitForCustomJsExecutionInMilliseconds;
	}

	public void setUrlWaitForCustomJsExecutionInMilliseconds (Long urlWaitForCustomJsExecutionInMilliseconds) {
		this.urlWaitForCustomJsExecutionInMilliseconds = urlWaitForCustomJsExecutionInMilliseconds;
	}


	public Long getThreadWaitForPageJsExecutionInMilliseconds () {
		return threadWaitForPageJsExecutionInMilliseconds;
	}

	public void setThreadWaitForPageJsExecutionInMilliseconds (Long threadWaitForPageJsExecutionInMilliseconds) {
		this.threadWaitForPageJsExecutionInMilliseconds = threadWaitForPageJsExecutionInMilliseconds;
	}

	public String getThreadCustomJs () {
		return threadCustomJs;
	}

	public void setThreadCustomJs (String threadCustomJs) {
		this.threadCustomJs = threadCustomJs;
	}

	public Long getThreadWaitForCustomJsExecutionInMilliseconds () {
		return threadWaitForCustomJsExecutionInMilliseconds;
	}

	public void setThreadWaitForCustomJsExecutionInMilliseconds (
			Long threadWaitForCustomJsExecutionInMilliseconds) {
		this.threadWaitForCustomJsExecutionInMilliseconds = threadWaitForCustomJsExecutionInMilliseconds;
	}
	
	public Boolean getSkipUrlCache () {
		return skipUrlCache;
	}

	public void setSkipUrlCache (Boolean skipUrlCache) {
		this.skipUrlCache = skipUrlCache;
	}
}
