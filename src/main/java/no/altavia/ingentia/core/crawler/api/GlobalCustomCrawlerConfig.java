/*
 * Holds the crawler-wide settings as a mutable bean in which every field starts from a constant
 * default. Encoding, user agent, retry, request limit, queue size and depth values are plain
 * setter and getter pairs, so whatever is set is returned as is. The cookie policy, redirect,
 * JavaScript transform, look-behind, script id, timeout and cache-skip getters instead fall back
 * to their default when the field was set to null. The JavaScript crawl queue and concurrency
 * values have no default and may come back null.
 */
package no.altavia.ingentia.core.crawler.api;

public class GlobalCustomCrawlerConfig {
	
	public static final boolean DEFAULT_FOLLOW_REDIRECTS_USING_HTTP_STANDARD = false;
	public static final String DEFAULT_COOKIE_POLICY = "ignoreCookies";
	public static final String DEFAULT_OUTPUT_ENCODING = "UTF-8";
	public static final String DEFAULT_INPUT_ENCODING = "UTF-8";
	public static final int DEFAULT_MAXIMUM_PAGE_VISITS = 1000;
	public static final int DEFAULT_MAXIMUM_QUEUE_SIZE = 100000;
	public static final int DEFAULT_MAX_RETRIES = 25;
	public static final int DEFAULT_SITE_LEVELS_TO_CRAWL = 5;
	/**
	 * Request limits default to a maximum of 5 and a minimum of 2, and neither setter checks one
	 * against the other.
	 */
	public static final int DEFAULT_MAXIMUM_REQUEST_LIMIT = 5;
	public static final int DEFAULT_MINIMUM_REQUEST_LIMIT = 2;
	public static final String DEFAULT_ALTAVIA_USER_AGENT = "Altavia Internet Surveillance Agent";
	public static final boolean DEFAULT_JAVASCRIPT_TRANSFORM = false;
	/**
	 * The L suffixes keep the product in long arithmetic: 30*24*60*60*1000 = 2,592,000,000, which
	 * is above Integer.MAX_VALUE of 2,147,483,647, so an int product would overflow before being
	 * widened.
	 */
	public static final Long MILLISECONDS_IN_30_DAYS = 30L*24L*60L*60L*1000L;
	/**
	 * Returned by getDbJSCrawlScriptId in place of null, so -1 marks that no script id is known.
	 */
	public static final Integer UNKNOWN_DB_JS_CRAWL_SCRIPT_ID = -1;
	
	/**
	 * These two defaults are private, so outside code sees them only through the matching getters'
	 * null fallback.
	 */
	private static final Integer DEFAULT_CONNECT_TIMEOUT_IN_SECOND = 10;
	private static final boolean DEFAULT_SKIP_URI_CACHE_CHECKING = false;
	
	private String globalOutputEncoding = DEFAULT_OUTPUT_ENCODING;
	private String globalInputEncoding = DEFAULT_INPUT_ENCODING;
	
	private String userAgent = DEFAULT_ALTAVIA_USER_AGENT;
	
	private int maximumJobRetries = DEFAULT_MAX_RETRIES;
	
	private int maximumRequestLimit = DEFAULT_MAXIMUM_REQUEST_LIMIT;
	private int minimumRequestLimit = DEFAULT_MINIMUM_REQUEST_LIMIT;
	
	private int maxJobQueueSize = DEFAULT_MAXIMUM_QUEUE_SIZE;
	private int siteLevelsToCrawl = DEFAULT_SITE_LEVELS_TO_CRAWL;
		
	private String cookiePolicy = DEFAULT_COOKIE_POLICY;
	/**
	 * Autoboxed from the primitive default; the setter may later store null, which the getter
	 * covers.
	 */
	private Boolean followRedirectsUsingHttpStandard = DEFAULT_FOLLOW_REDIRECTS_USING_HTTP_STANDARD;
	
	private Boolean javaScriptTransform = DEFAULT_JAVASCRIPT_TRANSFORM;
	/**
	 * Starts at MILLISECONDS_IN_30_DAYS, the same value its getter substitutes for null.
	 */
	private Long maxLookBehindInSecondsForJavaScriptCrawling = MILLISECONDS_IN_30_DAYS;
	
	private Integer dbJSCrawlScriptId = UNKNOWN_DB_JS_CRAWL_SCRIPT_ID;
	
	private Integer connectTimeoutInSeconds = DEFAULT_CONNECT_TIMEOUT_IN_SECOND;
	
	private Boolean skipUriCacheChecking = DEFAULT_SKIP_URI_CACHE_CHECKING;
	/**
	 * Has no default: both JavaScript crawl fields stay null until set, and their getters return
	 * them unchanged.
	 */
	private String jSCrawlQueue;

	private Long jSCrawlMaxConcurrentProcessing;
	
	public void setMinimumRequestLimit(int minimumRequestLimit) {
		this.minimumRequestLimit = minimumRequestLimit;
	}

	public int getMinimumRequestLimit() {
		return minimumRequestLimit;
	}

	public void setMaximumRequestLimit(int maximumRequestLimit) {
		this.maximumRequestLimit = maximumRequestLimit;
	}

	public int getMaximumRequestLimit() {
		return maximumRequestLimit;
	}

	public void setGlobalOutputEncoding(String globalOutputEncoding) {
		this.globalOutputEncoding = globalOutputEncoding;
	}

	public String getGlobalOutputEncoding() {
		return globalOutputEncoding;
	}

	public void setGlobalInputEncoding(String globalInputEncoding) {
		this.globalInputEncoding = globalInputEncoding;
	}

	public String getGlobalInputEncoding() {
		return globalInputEncoding;
	}

	public void setMaximumJobRetries(int maximumJobRetries) {
		this.maximumJobRetries = maximumJobRetries;
	}

	public int getMaximumJobRetries() {
		return maximumJobRetries;
	}

	public void setMaxJobQueueSize(int maxJobQueueSize) {
		this.maxJobQueueSize = maxJobQueueSize;
	}

	public int getMaxJobQueueSize() {
		return maxJobQueueSize;
	}

	public int getSiteLevelsToCrawl() {
		return siteLevelsToCrawl;
	}

	public void setSiteLevelsToCrawl(int siteLevelsToCrawl) {
		this.siteLevelsToCrawl = siteLevelsToCrawl;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setCookiePolicy(String cookiePolicy) {
		this.cookiePolicy = cookiePolicy;
	}
	
	public String getCookiePolicy() {
		// A null policy, which can only come through the setter, reads back as "ignoreCookies".
		String policy = this.cookiePolicy == null ? DEFAULT_COOKIE_POLICY : this.cookiePolicy; 
		return policy;
	}

	public void setFollowRedirectsUsingHttpStandard(
			Boolean followRedirectsUsingHttpStandard) {
		this.followRedirectsUsingHttpStandard = followRedirectsUsingHttpStandard;
	}

	public Boolean getFollowRedirectsUsingHttpStandard() {
		// Because the default is a primitive boolean, the conditional is typed boolean and the
		// field is unboxed, but only on the non-null branch. A null field therefore yields false
		// rather than a NullPointerException, and the result is boxed again on return.
		Boolean followRedirectUsingHttpStandardNullSafe = this.followRedirectsUsingHttpStandard == null ? 
				DEFAULT_FOLLOW_REDIRECTS_USING_HTTP_STANDARD : this.followRedirectsUsingHttpStandard;
		return followRedirectUsingHttpStandardNullSafe;
	}

	public Boolean getJavaScriptTransform() {
		// Follows the same pattern as the redirect getter, so null reads back as false.
		Boolean javaScriptTransform = this.javaScriptTransform == null ? DEFAULT_JAVASCRIPT_TRANSFORM : this.javaScriptTransform;
		return javaScriptTransform;
	}

	public void setJavaScriptTransform(Boolean javaScriptTransform) {
		this.javaScriptTransform = javaScriptTransform;
	}

	public Long getMaxLookBehindInSecondsForJavaScriptCrawling() {
		Long maxLookBehindInSecondsForJavaScriptCrawling = this.maxLookBehindInSecondsForJavaScriptCrawling == null ? 
				MILLISECONDS_IN_30_DAYS : this.maxLookBehindInSecondsForJavaScriptCrawling;
		return maxLookBehindInSecondsForJavaScriptCrawling;
	}

	public void setMaxLookBehindInSecondsForJavaScriptCrawling(
			Long maxLookBehindInSecondsForJavaScriptCrawling) {
		this.maxLookBehindInSecondsForJavaScriptCrawling = maxLookBehindInSecondsForJavaScriptCrawling;
	}

	public Integer getDbJSCrawlScriptId() {
		// A null id reads back as -1.
		Integer dbJSCrawlScriptId = this.dbJSCrawlScriptId == null ? UNKNOWN_DB_JS_CRAWL_SCRIPT_ID : this.dbJSCrawlScriptId;
		return dbJSCrawlScriptId;
	}

	public void setDbJSCrawlScriptId(Integer dbJSCrawlScriptId) {
		this.dbJSCrawlScriptId = dbJSCrawlScriptId;
	}

	/**
	 * Connection timeout in seconds
	 */
	public Integer getConnectTimeoutInSeconds() {
		// Both operands are Integer, so nothing is unboxed, and null reads back as 10 seconds.
		return this.connectTimeoutInSeconds == null ? DEFAULT_CONNECT_TIMEOUT_IN_SECOND : this.connectTimeoutInSeconds;
	}
	
	/**
	 * Connection timeout in seconds
	 */
	public void setConnectTimeoutInSeconds(Integer connectTimeoutInSeconds) {
		this.connectTimeoutInSeconds = connectTimeoutInSeconds;
	}

	public Boolean getSkipUriCacheChecking() {
		// Null reads back as false, through the same boolean-typed conditional as the redirect
		// getter.
		return this.skipUriCacheChecking == null ? DEFAULT_SKIP_URI_CACHE_CHECKING : this.skipUriCacheChecking;
	}

	public void setSkipUriCacheChecking(Boolean skipUriCacheChecking) {
		this.skipUriCacheChecking = skipUriCacheChecking;
	}

	public String getjSCrawlQueue() {
		return this.jSCrawlQueue;
	}
	
	public void setjSCrawlQueue(String jSCrawlQueue) {
		this.jSCrawlQueue = jSCrawlQueue;
	}

	public Long getjSCrawlMaxConcurrentProcessing() {
		return this.jSCrawlMaxConcurrentProcessing;
	}
	
	public void setjSCrawlMaxConcurrentProcessing(Long jSCrawlMaxConcurrentProcessing) {
		this.jSCrawlMaxConcurrentProcessing = jSCrawlMaxConcurrentProcessing;
	}
	
}
