/*
 * Declares how a job's crawled data is passed on: a request object is sent either plainly or
 * addressed to a named component, and any failure is raised as DataProxyException.
 */
package no.altavia.ingentia.core.crawler.api;

import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

public interface CustomCrawlerDataProxy {
	public void sendData(CustomCrawlerJob job, Object requestObject) throws DataProxyException;
	public void sendData(CustomCrawlerJob job, Object requestObject, String component) throws DataProxyException;
}
