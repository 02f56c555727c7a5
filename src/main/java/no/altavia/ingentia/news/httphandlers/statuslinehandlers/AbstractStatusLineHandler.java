/*
 * Base for the status-line handlers: it holds the crawler whose current job the subclasses read,
 * and the request configuration passed in through setRequestConfiguration. It also offers a
 * URI-to-string helper for their exception messages.
 */
package no.altavia.ingentia.news.httphandlers.statuslinehandlers;

import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.ingentia.core.crawler.CustomCrawler;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public abstract class AbstractStatusLineHandler implements StatusLineHandler{
	private RequestConfiguration requestConfiguration;
	private CustomCrawler customCrawler;
	
		
	public AbstractStatusLineHandler(CustomCrawler customCrawler){
		this.customCrawler = customCrawler;			
	}
	
	
	/**
	 * Leaves the crawler null, so setCustomCrawler must run before any subclass handler reads the
	 * job.
	 */
	public AbstractStatusLineHandler(){		
	}
	
	/**
	 * Prefers the unescaped form; if decoding it throws, the escaped form is returned instead of
	 * failing.
	 */
	protected String getStringUriFromURI(URI url){
		String stringUrl = null;
		try {
			stringUrl = url.getURI();
		} catch (URIException e) {
			stringUrl = url.getEscapedURI();			
		}
		return stringUrl;
	}

	@Override
	public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
		this.requestConfiguration = requestConfiguration;
		
	}


	/**
	 * @return the requestConfiguration
	 */
	public RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}


	public CustomCrawler getCustomCrawler() {
		return customCrawler;
	}


	public void setCustomCrawler(CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;
	}
	

}
