/*
 * Declares storage for recrawling pool entries keyed by Long: a paged list of entries due for a
 * recrawl and a lookup by URL digest.
 */
package no.altavia.immensus.storage.dao.recrawl;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingPoolEntry;

public interface RecrawlingPoolDao extends GenericDao<RecrawlingPoolEntry,Long> {
	public List<RecrawlingPoolEntry> getEntriesReadyToRecrawl(int offset, int count);

	public RecrawlingPoolEntry findByUrlDigest(String digest);
}
