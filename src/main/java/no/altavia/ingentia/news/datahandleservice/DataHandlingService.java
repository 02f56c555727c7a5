/*
 * Declares one callback that receives a crawler resource together with any number of thread entry
 * collections.
 */
package no.altavia.ingentia.news.datahandleservice;

import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;

public interface DataHandlingService<RESOURCE extends CrawlerResource, T extends GeneralThreadEntries> {

	public abstract void handle(RESOURCE resource, T... entries);

}
