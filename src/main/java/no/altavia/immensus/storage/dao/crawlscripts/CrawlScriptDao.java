/*
 * Declares a lookup that returns one CrawlScript for an integer id.
 */
package no.altavia.immensus.storage.dao.crawlscripts;

import no.altavia.immensus.storage.domain.crawlscripts.CrawlScript;

public interface CrawlScriptDao {

	public CrawlScript getScript(int id);

}
