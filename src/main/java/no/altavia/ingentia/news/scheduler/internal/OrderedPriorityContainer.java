/*
 * Holds crawl jobs in two stores and hands them out one at a time. Jobs whose transformation_type
 * metadata is -1 go to a FIFO queue. Jobs whose type is 0 go to a sorted multimap keyed by thread
 * id. addJob drops any URL already seen since the last reset, and for URLs carrying both ipage and
 * ithread parameters it moves those values from the URL onto the resource. getJob drains the FIFO
 * queue first and then takes the first multimap entry. removeThreadEntriesWithIthread discards the
 * rest of a thread and marks its URLs as crawled in the URL cache.
 */
package no.altavia.ingentia.news.scheduler.internal;

import com.google.common.collect.Sets;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.dataproxy.internal.DocumentUriUtils;
import no.altavia.ingentia.news.scheduler.PriorityJobContainer;
import no.altavia.ingentia.news.urlcache.IngentiaUrlCacheService;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.news.utils.UrlUtilities;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class OrderedPriorityContainer  implements PriorityJobContainer, InitializingBean {

	/**
	 * Every added job gets this level, so the level plays no part in ordering within this
	 * container.
	 */
	private static final int DEFAULT_SITE_LEVEL = 0;	
	/**
	 * Marks jobs without thread parameters; removeThreadEntriesWithIthread ignores this id.
	 */
	private static final String NO_ITHREAD = "-1";
	
	public static final String ITHREAD_IDENTIFIER = "ithread";
	public static final String IPAGE_IDENTIFIER = "ipage";
	
	private BlockingQueue<CustomCrawlerJob> urlListQueue = new LinkedBlockingQueue<CustomCrawlerJob>();
	/**
	 * Keys are kept in String order, and each key's entries in PageAndThread.compareTo order,
	 * which puts the highest page first.
	 */
	private SortedSetMultimap<String, PageAndThread> threads = TreeMultimap.create();
	private CustomCrawlerJob lastJob = null;
	
	/**
	 * Holds URLs as submitted, before any ipage/ithread stripping; entries stay until
	 * resetContainer.
	 */
	private Set<String> duplicateUrlCache = Sets.newHashSet();
	
	private IngentiaUrlCacheService ingentiaBloomFilterUrlCacheService;
	
	private final Logger log = LoggerFactory.getLogger(OrderedPriorityContainer.class);
	
	@Override
	public void afterPropertiesSet() throws Exception {
		// Checks that the URL cache service was injected, since removeThreadEntriesWithIthread
		// calls it.
		Validators.is.notNull(ingentiaBloomFilterUrlCacheService, "The IngentiaBloomFilterUrlCacheService can not be set to null");
	}
	
	@Override
	public void addJobs(List<CustomCrawlerJob> jobs) {
		for (CustomCrawlerJob job : jobs) {
			addJob(job);
		}
	}

	/**
	 * Add jobs to the different queues based on linklevel (url) and thread-information (thread)
	 * @param customCrawlerJob 
	 */
	@Override
	public void addJob(CustomCrawlerJob customCrawlerJob) {
		CrawlerResource crawlerResource = customCrawlerJob.getCrawlerResource();

		String url = crawlerResource.getUrl().toString();		
		// The URL is recorded before its type is examined, so a repeat is skipped even when the
		// first job went into neither store.
		if (duplicateUrlCache.contains(url)) {
			return;
		}
		
		duplicateUrlCache.add(url);
		
		// remove both reads the field and strips it, so the queued job's metadata no longer
		// carries it.
		Integer transformationType = (Integer)crawlerResource.getMetaDataField().remove("transformation_type");
		
		boolean isUrlTransformationLevel = -1 == transformationType;
		boolean isThreadTransformationLevel = 0 == transformationType;
		
		crawlerResource.setSiteLevel(DEFAULT_SITE_LEVEL);
		// Any type other than -1 or 0 puts the job in neither store.
		if (isUrlTransformationLevel) {
			urlListQueue.add(customCrawlerJob);
		} else if (isThreadTransformationLevel) {
			// createPageAndThread returns null when either URL parse fails, which sends the job
			// down the non-thread branch below.
			PageAndThread pageAndThread = isUrlIThread(url) ? createPageAndThread(customCrawlerJob, url) : null;
			if (pageAndThread != null) {
				threads.put(pageAndThread.getIthread(), pageAndThread);
			} else {
				pageAndThread = new PageAndThread();
				
				pageAndThread.setIpage(null);
				pageAndThread.setIthread(NO_ITHREAD);		// NO_ITHREAD is a connection that does not belong to a thread
				
				// The resource is tagged with page -1 and NO_ITHREAD so later readers can tell it
				// belongs to no thread.
				customCrawlerJob.getCrawlerResource().setIpage(-1);
				customCrawlerJob.getCrawlerResource().setIthread(NO_ITHREAD);
				pageAndThread.setCustomCrawlerJob(customCrawlerJob);
			
				// If this is a non ithread-url, it must be treated as a unique thread to avoid conflicts during thread flushing.
				threads.put(DigestUtils.md5Hex(url), pageAndThread);
			}
		}
	}

	/**
	 * Create the PageAndThread-information needed for an URL containing ithread-information
	 * @param customCrawlerJob
	 * @param url
	 * @return
	 */
	private PageAndThread createPageAndThread(
			CustomCrawlerJob customCrawlerJob, String url) {
		PageAndThread pageAndThread = new PageAndThread();
		
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			log.error("Failed to parse {}", url);
			return null;
		}
		
		// Reads the two query values; for example, ipage=3&ithread=42 gives page 3 of thread "42",
		// which becomes the multimap key.
		Integer ipage =Integer.parseInt(DocumentUriUtils.retrieveValueForParameterInUri(uri, IPAGE_IDENTIFIER));
		String ithread = DocumentUriUtils.retrieveValueForParameterInUri(uri, ITHREAD_IDENTIFIER);
		
		pageAndThread.setIpage(ipage);
		pageAndThread.setIthread(ithread);
		
		String originalUrl = UrlUtilities.removeParameterFromUrl(url, IPAGE_IDENTIFIER);
		originalUrl = UrlUtilities.removeParameterFromUrl(originalUrl, ITHREAD_IDENTIFIER);
		
		org.apache.commons.httpclient.URI originalURI = null;
		try {
			// The true flag parses the stripped string as already escaped; the result replaces the
			// job's URL only after both parses succeed.
			originalURI = new org.apache.commons.httpclient.URI(originalUrl, true);
		} catch (URIException | NullPointerException e1) {	// Catch exception from URI parsing function as well as potential nullpointer exceptions
			log.error("Failed to parse {}", originalUrl);
			return null;
		}
		// If the stripped URL cannot be parsed, the job is queued under its submitted URL as a non-thread entry.
		customCrawlerJob.getCrawlerResource().setUrl(originalURI);
		
		customCrawlerJob.getCrawlerResource().setIpage(ipage);
		customCrawlerJob.getCrawlerResource().setIthread(ithread);
		
		pageAndThread.setCustomCrawlerJob(customCrawlerJob);
		return pageAndThread;
	}

	/**
	 * Checks if the url is identified as an ithread-url, specified by the existence
	 * of the ithread identification string and ipage identification string
	 * @param url
	 * @return 
	 */
	private boolean isUrlIThread(String url) {
		// A substring test on the whole URL string, not on a parsed query.
		boolean containIpageAndIthread = url.contains(IPAGE_IDENTIFIER + "=") && url.contains(ITHREAD_IDENTIFIER + "=");		
		return containIpageAndIthread;
	}

	@Override
	public CustomCrawlerJob getJob() {
		// The FIFO queue always takes precedence; thread entries are served only once it is empty.
		if (!urlListQueue.isEmpty()) {
			CustomCrawlerJob customCrawlerJob = urlListQueue.remove();
			lastJob = customCrawlerJob;
			return customCrawlerJob;
		}

		if (!threads.isEmpty()) {
			// The first entry belongs to the smallest key and, within it, the highest page; with
			// thread "42" holding pages 1, 2 and 3, page 3 comes out first.
			Map.Entry<String, PageAndThread> entry = threads.entries().iterator().next();
			CustomCrawlerJob customCrawlerJob = entry.getValue().getCustomCrawlerJob();
			// Removing by key and value takes out only this page, so the thread's other pages stay
			// queued.
			threads.remove(entry.getKey(), entry.getValue());
			lastJob = customCrawlerJob;
			return customCrawlerJob;
		}
		
		return null;
	}

	/**
	 * Remove entries with the specified ithread-id and register the entries as
	 * having been crawled in the urlcache
	 * @param ithread
	 */
	public void removeThreadEntriesWithIthread(String ithread) {
		// Non-thread entries are keyed by an MD5 of their URL rather than by NO_ITHREAD, so they
		// cannot be removed through this method.
		if (ithread != null && !ithread.equals(NO_ITHREAD) ) {
			SortedSet<PageAndThread> sortedSet = threads.removeAll(ithread);
			log.info(String.format("Removed %d entries from the thread queue.", sortedSet.size()));
			// The thread's remaining pages are registered as crawled even though getJob never
			// returned them.
			registerAllThreadsWithTheUrlCache(sortedSet);
		}
	}

	/**
	 * Register all threads with the urlcache with respect to sourceid
	 * @param sortedSet
	 */
	private void registerAllThreadsWithTheUrlCache(SortedSet<PageAndThread> sortedSet) {
		for(PageAndThread pageAndThread : sortedSet) {
			
			CustomCrawlerJob customCrawlerJob = pageAndThread.getCustomCrawlerJob();
			// Only news resources carry a main source id, so other resources are not registered.
			if (!(customCrawlerJob.getCrawlerResource() instanceof NewsCrawlerResource)) continue;
			
			NewsCrawlerResource crawlerResource = (NewsCrawlerResource)customCrawlerJob.getCrawlerResource();
			int sourceid = crawlerResource.getMainSource().getSourceid();
			org.apache.commons.httpclient.URI url = crawlerResource.getUrl();
			String unescapedUri = "";
			try {
				unescapedUri = url.getURI();
			} catch (URIException e) {
				log.error("Failed to parse {}", url);
			}
			// The int source id is boxed as a Long for the cache call.
			ingentiaBloomFilterUrlCacheService.registerURL(unescapedUri, new Long(sourceid));
		}
	}
	
	@Override
	public CustomCrawlerJob getLastJob() {
		return lastJob;
	}
	
	@Override
	public void resetContainer() {
		// lastJob is left as is, so getLastJob still returns the job handed out before the reset.
		urlListQueue.clear();
		threads.clear();
		duplicateUrlCache.clear();
	}
	
	
	public BlockingQueue<CustomCrawlerJob> getUrlListQueue() {
		return urlListQueue;
	}

	public void setUrlListQueue(BlockingQueue<CustomCrawlerJob> urlListQueue) {
		this.urlListQueue = urlListQueue;
	}

	public SortedSetMultimap<String, PageAndThread> getThreads() {
		return threads;
	}

	public void setThreads(SortedSetMultimap<String, PageAndThread> threads) {
		this.threads = threads;
	}

	@Override
	public int getTotalQueueSize() {
		// Counts jobs still waiting in both stores; jobs already returned by getJob are not
		// included.
		return threads.size() + urlListQueue.size();
	}

	@Override
	public int getHighPriorityQueueSize() {
		// Only the FIFO queue counts as high priority here.
		return urlListQueue.size();
	}
	
	public Set<String> getDuplicateUrlCache() {
		return duplicateUrlCache;
	}

	public void setDuplicateUrlCache(Set<String> duplicateUrlCache) {
		this.duplicateUrlCache = duplicateUrlCache;
	}

	public IngentiaUrlCacheService getIngentiaBloomFilterUrlCacheService() {
		return ingentiaBloomFilterUrlCacheService;
	}

	public void setIngentiaBloomFilterUrlCacheService(
			IngentiaUrlCacheService ingentiaBloomFilterUrlCacheService) {
		this.ingentiaBloomFilterUrlCacheService = ingentiaBloomFilterUrlCacheService;
	}
}
