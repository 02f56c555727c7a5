package no.altavia.domain.xml.raw;

import java.util.List;

/**
 * Thread and page URLs found on a forum page. Either list is null when the XML has none.
 */
public class UrlList {

	private List<String> threads;

	private List<String> pages;

	public UrlList() {
	}

	public List<String> getThreads() {
		return threads;
	}

	public void setThreads(List<String> threads) {
		this.threads = threads;
	}

	public List<String> getPages() {
		return pages;
	}

	public void setPages(List<String> pages) {
		this.pages = pages;
	}

}
