/*
 * Drops the pages of large, stale threads from a list of crawled URLs that carry ipage and ithread
 * query parameters. filterIThreadsInAThread parses each URL into a PageAndThread and groups the
 * entries by ithread in the threads multimap. For each group at or above the minimum size, it asks
 * ThreadTransformer for the newest post date of pages from the highest ipage down, pruning a page
 * and every lower page once a date is older than one year. The remaining stripped URLs are
 * returned. If the sample URL lacks the parameters, or anything throws, the input list comes back
 * unchanged.
 */
package no.altavia.ingentia.news.utils;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.SortedSetMultimap;
import com.google.common.collect.TreeMultimap;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Collection;
import java.util.SortedSet;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which is responsible for filtering out too old i/page/threads based on the last date
 * in that thread
 */
public class ThreadFilterService {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	
	
	/**
	 * Caps how many pages of one thread, counted from the highest ipage down, get downloaded and
	 * checked before the rest of that thread is kept as it is.
	 */
	private static final int DEFAULT_AMOUNT_OF_PAGES_TO_VISIT_IN_THREAD = 5;
	/**
	 * Threads with fewer pages than this in the input list are kept without any download; the
	 * comparison is inclusive, so a thread of exactly this size is checked.
	 */
	private static final int DEFAULT_MINIMUM_THREAD_SIZE_BEFORE_CHECKING_CONTENT = 25;
	
	/**
	 * Query parameter names; the sample check looks for them followed by '=', and they are
	 * stripped from every URL that is stored and returned.
	 */
	private static final String ITHREAD_IDENTIFIER = "ithread";
	private static final String IPAGE_IDENTIFIER = "ipage";
	
	/**
	 * Keyed by ithread value in natural string order, with each key's pages ordered by
	 * PageAndThread.compareTo; rebuilt on each filtering call and exposed by getThreads.
	 */
	private SortedSetMultimap<String, PageAndThread> threads;
	private Integer minimumThreadSizeBeforeCheckingContent = DEFAULT_MINIMUM_THREAD_SIZE_BEFORE_CHECKING_CONTENT;
	private ThreadTransformer threadTransformer;
	private Integer amountOfPagesToVisitInThread = DEFAULT_AMOUNT_OF_PAGES_TO_VISIT_IN_THREAD;
	
	/**
	 * Maps a kept entry back to its URL with ipage and ithread already removed, so the returned
	 * list holds stripped URLs.
	 */
	private class PageThreadTransformer implements Function<PageAndThread, String> {

		@Override
		public String apply(final PageAndThread from) {
			return from.getOriginalUrl();
		}
		
	}
	
	/**
	 * One parsed URL: its ithread value, its numeric ipage and its URL without those two
	 * parameters.
	 */
	public class PageAndThread implements Comparable<PageAndThread> {
		private String ithread = null;
		private Integer ipage = null;
		private String originalUrl = null;
		
		public String getIthread() {
			return ithread;
		}
		
		public void setIthread(String ithread) {
			this.ithread = ithread;
		}
		
		public Integer getIpage() {
			return ipage;
		}
		
		public void setIpage(Integer ipage) {
			this.ipage = ipage;
		}
		
		@Override
		public int compareTo(final PageAndThread compareTo) {
			if(ipage == null) {
				return 0;
			}
			
			Integer cpareIpage = compareTo.getIpage();
			
			if(ipage > cpareIpage) {
				return -1;
			} else if(ipage < cpareIpage) {
				return 1;
			}
			
			return 0;
		}
		
		public String getOriginalUrl(){
			return originalUrl;
		}
		
		public void setOriginalUrl(String originalUrl){
			this.originalUrl = originalUrl;
		}
	}
	
	/**
	 * Filter out i/page/threads if the newest content in that thread is to old based on a treshold
	 * 
	 * @param nonFilteredThreads
	 * @param transformerUtils
	 * @param currentSiteLevel
	 * @param transformerConfig
	 * @param error
	 * @param behaviourConfig
	 * @return a filtered List of URLS
	 */
	public List<String> filterIThreadsInAThread(
			final List<String> nonFilteredThreads, 
			final HtmlTransformerUtils transformerUtils,
			final int currentSiteLevel,
			final TransformerConfig transformerConfig,
			final ExceptionThrower<CustomCrawlerErrorException> error,
			final LegacyThreadTransformationBehaviourConfig behaviourConfig
			) {
		// One randomly chosen URL decides whether the whole list is treated as ipage/ithread URLs;
		// the list must be non-empty since the index is drawn from its size.
		String randomUrl = nonFilteredThreads.get(RandomUtils.nextInt(nonFilteredThreads.size()));
		boolean theRandomUrlIsAnIThread = isTheRandomUrlIThread(randomUrl);
		
		if(theRandomUrlIsAnIThread) {
			// Computed once per call so every page in every thread is compared against the same
			// cutoff instant.
			Timestamp oneYearBackInTime = calculateAndSetOneYearBackInTime();
			
			threads = TreeMultimap.create();
			
			// Any exception from parsing (a malformed URI, a non-numeric ipage), validation or
			// checking a thread lands in the catch below, and the unfiltered input comes back, so
			// one odd URL disables filtering for the whole list.
			try {
				parseAndAddThreadsToThreadsMap(nonFilteredThreads);
				// Keys are copied first because pruning a whole thread removes its key from the
				// live key set while it would be looped over.
				List<String> threadIds = Lists.newArrayList(threads.keySet());
				
				for (String threadId : threadIds) {
					ifThreadIsLargerThanThresholdTestItForUrlRemoval(threadId, oneYearBackInTime, transformerUtils, currentSiteLevel, transformerConfig, error, behaviourConfig);
				}
				
			}catch(Throwable e) {
				log.error("Failed to parse the ipage/ithreads", e);
				return nonFilteredThreads;
			}
			
			// Output is ordered by ithread key and then by descending ipage, not by input order;
			// transform gives a lazy view, which newArrayList copies.
			Collection<String> threadUrls = Collections2.transform(threads.values(), new PageThreadTransformer());			
			List<String> transformedList = Lists.newArrayList(threadUrls);
			
			return transformedList;
		}
		return nonFilteredThreads;
	}
	
	/**
	 * Sets the year field back by one on the current moment, keeping month, day and time of day.
	 */
	private Timestamp calculateAndSetOneYearBackInTime() {
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.set(GregorianCalendar.YEAR, gregorianCalendar.get(GregorianCalendar.YEAR) - 1);
		return new Timestamp(gregorianCalendar.getTimeInMillis());
	}

	/**
	 * Example with 30 pages, ipage 30 to 1, and a visit limit of 5: if pages 30 and 29 have recent
	 * posts and 28 does not, 28 and everything below it are removed, leaving 30 and 29.
	 */
	private void ifThreadIsLargerThanThresholdTestItForUrlRemoval(
			final String threadId, 
			final Timestamp oneYearBackInTime, 
			final HtmlTransformerUtils transformerUtils,
			final int currentSiteLevel,
			final TransformerConfig transformerConfig,
			final ExceptionThrower<CustomCrawlerErrorException> error,
			final LegacyThreadTransformationBehaviourConfig behaviourConfig
			) {
		
		SortedSet<PageAndThread> sortedSet = threads.get(threadId);
		int threadSize = sortedSet.size();
		
		if(threadSize >= getMinimumThreadSizeBeforeCheckingContent()) {
			Iterator<PageAndThread> setIterator = sortedSet.iterator();
			int visits = 0;
			
			while(setIterator.hasNext()) {
				// Once the visit limit is reached the rest of the thread is kept unchecked.
				if(visits >= amountOfPagesToVisitInThread) {
					return;
				}
				
				PageAndThread threadPage = setIterator.next();
				// The iterator is passed along so the callee removes through it; after a pruning
				// it is exhausted and the loop ends.
				ifTheNewsetDateIsOlderThanTheThresholdDelteTheThread(setIterator, threadPage, oneYearBackInTime, transformerUtils, currentSiteLevel, transformerConfig, error, behaviourConfig);
				visits = visits + 1;
			}
		}
	}

	/**
	 * If the newest post date of the stripped page URL is before the cutoff, this page and every
	 * page after it in the ordering, that is every lower ipage, are removed through the iterator.
	 * A download or parse failure comes back from ThreadTransformer as the current time, so such
	 * pages are kept.
	 */
	private void ifTheNewsetDateIsOlderThanTheThresholdDelteTheThread(
			final Iterator<PageAndThread> setIterator, 
			final PageAndThread threadPage,
			final Timestamp oneYearBackInTime,
			final HtmlTransformerUtils transformerUtils,
			final int currentSiteLevel,
			final TransformerConfig transformerConfig,
			final ExceptionThrower<CustomCrawlerErrorException> error,
			final LegacyThreadTransformationBehaviourConfig behaviourConfig
			) {
		
		String originalUrl = threadPage.getOriginalUrl();
		
		Date theNewestDateFromTransformedDocument = getThreadTransformer().getTheNewestDateFromTransformedDocument(originalUrl, transformerUtils, currentSiteLevel, transformerConfig, error, behaviourConfig);
		
		if(theNewestDateFromTransformedDocument.before(oneYearBackInTime)) {
			setIterator.remove();
			while(setIterator.hasNext()) {
				setIterator.next();
				setIterator.remove();
			}
		}
	}

	/**
	 * Stops at the first URL that fails to parse or validate, leaving the map partly filled for
	 * the caller's catch.
	 */
	private void parseAndAddThreadsToThreadsMap(final List<String> nonFilteredThreads) throws URISyntaxException {
		for (final String url : nonFilteredThreads) {
			URI uri = new URI(url);
			List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "utf-8");
			
			PageAndThread pageAndThread = extractPageAndThread(pairs);
			validatePageAndThread(pageAndThread);
			
			// Entries are stored under their ithread value but carry the URL without ipage and
			// ithread, which is what gets downloaded and returned.
			String urlWithNoIthread = cleanIpageAndIthread(url);
			pageAndThread.setOriginalUrl(urlWithNoIthread);
			
			threads.put(pageAndThread.getIthread(), pageAndThread);
		}
	}

	private String cleanIpageAndIthread(final String url) {
		String urlWithNoIpage = UrlUtilities.removeParameterFromUrl(url, IPAGE_IDENTIFIER);
		String urlWithNoIthread = UrlUtilities.removeParameterFromUrl(urlWithNoIpage, ITHREAD_IDENTIFIER);
		return urlWithNoIthread;
	}


	private void validatePageAndThread(final PageAndThread pageAndThread) {
		Validators.ia.notNull(pageAndThread.getIpage(), "The ipage is null");
		Validators.ia.notNull(pageAndThread.getIthread(), "The ithread is null");
	}

	/**
	 * For each pair only the matching field is overwritten, so a repeated parameter's last
	 * occurrence wins and a missing one stays null; Integer.valueOf throws NumberFormatException
	 * for a non-numeric ipage.
	 */
	private PageAndThread extractPageAndThread(final List<NameValuePair> pairs) {
		PageAndThread pageAndThread = new PageAndThread();
		
		for (NameValuePair pair : pairs) {
			String ithread = pair.getName().equals(ITHREAD_IDENTIFIER) ? pair.getValue() : pageAndThread.getIthread();
			
			Integer ipage = pair.getName().equals(IPAGE_IDENTIFIER) ? 
					Integer.valueOf(pair.getValue()) : pageAndThread.getIpage();
			
			pageAndThread.setIpage(ipage);
			pageAndThread.setIthread(ithread);
			
		}
		return pageAndThread;
	}

	/**
	 * A plain substring test on the raw URL, with no parsing, that both 'ipage=' and 'ithread='
	 * appear.
	 */
	private boolean isTheRandomUrlIThread(final String randomUrl) {
		boolean containIpageAndIthread = randomUrl.contains(IPAGE_IDENTIFIER + "=") && randomUrl.contains(ITHREAD_IDENTIFIER + "=");
		return containIpageAndIthread;
	}
	
	public SortedSetMultimap<String, PageAndThread> getThreads() {
		return threads;
	}
	
	public Integer getMinimumThreadSizeBeforeCheckingContent() {
		return minimumThreadSizeBeforeCheckingContent;
	}
	
	public void setMinimumThreadSizeBeforeCheckingContent(
			Integer minimumThreadSizeBeforeCheckingContent) {
		this.minimumThreadSizeBeforeCheckingContent = minimumThreadSizeBeforeCheckingContent;
	}
	
	public void setThreadTransformer(ThreadTransformer threadTransformer) {
		this.threadTransformer = threadTransformer;
	}
	
	public ThreadTransformer getThreadTransformer() {
		return threadTransformer;
	}
	
	public void setAmountOfPagesToVisitInThread(
			Integer amountOfPagesToVisitInThread) {
		this.amountOfPagesToVisitInThread = amountOfPagesToVisitInThread;
	}
	
	public Integer getAmountOfPagesToVisitInThread() {
		return amountOfPagesToVisitInThread;
	}
}
