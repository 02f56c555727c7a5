/*
 * Pairs a crawl job with its thread id and page number so OrderedPriorityContainer can keep a
 * thread's pages sorted in a TreeMultimap. compareTo orders by page, highest first, and puts null
 * pages last, while equals and hashCode compare job, page and thread.
 */
package no.altavia.ingentia.news.scheduler.internal;

import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

public class PageAndThread implements Comparable<PageAndThread> {

	
	private String ithread = null;
	private Integer ipage = null;
	
	private CustomCrawlerJob customCrawlerJob = null;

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
	public int compareTo(PageAndThread compareTo) {
		// An entry equals itself, so the multimap can find and remove it.
		if (this == compareTo) return 0;
		if(ipage == null) return 1;	// Set unchecked pages last
		
		Integer cpareIpage = compareTo.getIpage();
		// Descending order: page 5 sorts before page 2, so getJob serves a thread's latest page
		// first.
		if (ipage > cpareIpage) {
			return -1;
		} else if (ipage < cpareIpage) {
			return 1;
		}
		// Two distinct entries with the same page compare as 0, so a tree set under one thread key
		// keeps only the first of them.
		return 0;
	}

	public CustomCrawlerJob getCustomCrawlerJob() {
		return customCrawlerJob;
	}

	public void setCustomCrawlerJob(CustomCrawlerJob customCrawlerJob) {
		this.customCrawlerJob = customCrawlerJob;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((customCrawlerJob == null) ? 0 : customCrawlerJob.hashCode());
		result = prime * result + ((ipage == null) ? 0 : ipage.hashCode());
		result = prime * result + ((ithread == null) ? 0 : ithread.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PageAndThread other = (PageAndThread) obj;
		if (customCrawlerJob == null) {
			if (other.customCrawlerJob != null)
				return false;
		} else if (!customCrawlerJob.equals(other.customCrawlerJob))
			return false;
		if (ipage == null) {
			if (other.ipage != null)
				return false;
		} else if (!ipage.equals(other.ipage))
			return false;
		if (ithread == null) {
			if (other.ithread != null)
				return false;
		} else if (!ithread.equals(other.ithread))
			return false;
		return true;
	}
}
