/*
 * Declares create, update, delete and many lookups of main sources: by id, exact or partial name,
 * sub source, market, collection or sort order, plus paging, a count and a name list.
 */
package no.altavia.immensus.storage.dao.source;

import java.util.List;

import no.altavia.immensus.storage.domain.Sort;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.Market;
import no.altavia.immensus.storage.domain.source.SubSource;

public interface MainSourceDao {

	public void createMainSource(MainSource mainsource);
	
	public void deleteMainSource(MainSource mainsource);
	
	public void updateMainSource(MainSource mainsource);
	
	public List<MainSource> getMainSources(String name);

	/**
	 * Integer and Long id lookups both exist, so callers holding either type reach the same
	 * record.
	 */
	public MainSource getMainSource(Integer id);

	public MainSource getMainSource(Long id);

	public MainSource getMainSource(String name);

	public List<MainSource> getMainSources(SubSource ss);
	
	/**
	 * Takes any number of ids, including none.
	 */
	public List<MainSource> getMainSources(Integer... mainsourceids);
	
	public List<MainSource> getMainSources();
	
	public List<MainSource> getMainSources(Sort sort);
	
	public List<MainSource> getMainSources(Sort[] sort);
	
	public List<MainSource> getMainSources(Market market);

	public MainSource getMainSourceForCollectionId(int collectionid);

	public List<MainSource> getMainSources(int subsourceid);

	
	/**
	 * Pages through all main sources from offset; the ByName variant below sorts by name first.
	 */
	public List<MainSource> getMainSources(int offset, int count);
	
	public List<MainSource> getMainSourcesByName(int offset, int count);
	
	public List<MainSource> getMainSourcesForCollection(Collection collection);

	public int getMainSourceCount();

	public List<String> getMainSourceNames();
}
