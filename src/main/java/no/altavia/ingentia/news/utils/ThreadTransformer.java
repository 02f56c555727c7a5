/*
 * Finds the newest post date on one thread page. The page is downloaded and passed with the
 * crawler's transformer settings to RawThreadTransformService. Each entry timestamp that passes
 * the configured format and locale check is then parsed. The latest date is returned; when none
 * parse or any step throws, the current time is returned instead, so callers treat the page as
 * recent. afterPropertiesSet runs as the Spring initialisation step and supplies a default
 * downloader from HttpClient45DownloaderFactory when none was injected.
 */
package no.altavia.ingentia.news.utils;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.NoSuchElementException;
import java.util.TreeSet;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.HttpClient45DownloaderFactory;
import no.altavia.domain.xml.blog.validation.LegacyThreadValidator;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.behaviours.internal.api.RawThreadTransformService;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Downloads and transforms a thread page to find the newest post date in it.
 */
public class ThreadTransformer implements InitializingBean { 

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	private RawThreadTransformService rawThreadTransformService;
	private HttpDownloader httpDownloader;
	
	@Override
	public void afterPropertiesSet() throws Exception {
		Validators.ia.notNull(rawThreadTransformService, "The rawThreadTransformService is not null");
		// An injected downloader is kept; only a missing one gets the factory default, so this
		// must run before any download.
		if (httpDownloader == null) {
			this.httpDownloader = HttpClient45DownloaderFactory.buildChromeLikeHttpClient4Downloader();
		}
	}

	public Date getTheNewestDateFromTransformedDocument(
			final String threadUrl, 
			final HtmlTransformerUtils transformerUtils,
			final int currentSiteLevel,
			final TransformerConfig transformerConfig,
			final ExceptionThrower<CustomCrawlerErrorException> error,
			final LegacyThreadTransformationBehaviourConfig behaviourConfig) {
		
		log.debug("Trying to execute and get the newest Date from thread {}", threadUrl );
		
		
		try {
			ResponseSummary responseSummary = httpDownloader.get(threadUrl);
			String threadContent = responseSummary.getBody();
			
			GeneralMetaThreadEntries generalThreadEnties = rawThreadTransformService.transformThreadsAndConvertToGeneralThreadEnties(
				threadUrl, 
				transformerUtils,
				threadContent,
				currentSiteLevel,
				transformerConfig,
				error
			);

			
			// A TreeSet keeps dates ascending and drops duplicates, so last() yields the newest.
			TreeSet<Date> datesFromThread = Sets.<Date>newTreeSet();
			
			for (GeneralThreadEntry generalThreadEntry : generalThreadEnties.getGeneralThreadEntries()) {
				String timestamp = generalThreadEntry.getTimestamp();
				
				
				// Entries with an empty or null timestamp, or one failing the format check, are
				// skipped rather than failing the page.
				if(!StringUtils.isEmpty(timestamp)) { 					
					
					String dateFormat = behaviourConfig.getDateFormat();
					String dateLocale = behaviourConfig.getDateLocale();
					
					boolean dateFormatValid = LegacyThreadValidator.validateDateFormat(dateFormat, timestamp, dateLocale);
					
					if(dateFormatValid) {
						Date dateFromDocument = DateUtils.getDateFromString(timestamp, dateFormat);
						datesFromThread.add(dateFromDocument);
					}
				}
			}
			
			// last() throws NoSuchElementException on an empty set, which is how the no-date case
			// is detected.
			try {
				Date last = datesFromThread.last();
				log.debug("The crawler found the newest date from the thread {} to be {}", threadUrl, last.toString() );
				return last;
			} catch (NoSuchElementException e) {
				log.debug("The crawler could not retrieve any date date from the thread {}. Returning todays date as the newest agregated thread", threadUrl);
				
				long currentTime = no.altavia.ingentia.news.behaviours.internal.DateUtils.getCurrentMilliSeconds();
				return new Date(currentTime);
			}
		} catch (Exception e) { 
			log.error("The ithread/ipage transformation page {} failed to be processed and therefore not applied", threadUrl, e);
			
		}
		
		return new Date(no.altavia.ingentia.news.behaviours.internal.DateUtils.getCurrentMilliSeconds());
		
	}
	
	
	public void setRawThreadTransformService(RawThreadTransformService rawThreadTransformService) {
		this.rawThreadTransformService = rawThreadTransformService;
	}
	
	public RawThreadTransformService getRawThreadTransformService() {
		return rawThreadTransformService;
	}
	
	public void setHttpDownloader(HttpDownloader httpDownloader) {
		this.httpDownloader = httpDownloader;
	}
	
	public HttpDownloader getHttpDownloader() {
		return httpDownloader;
	}
}
