package no.altavia.immensus.storage.dao.threadedentry;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntry;

public interface ThreadedEntryDao extends GenericDao<ThreadedEntry, Long> {



    /**
     * Returns the first entry whose data uri matches, or null when none does.
     */
    ThreadedEntry findByUri(String uri);

    /**
     * Use carefully!!!
     */
    List<ThreadedEntry> findByThreadId(Long id);

    /**
     * Use carefully!!!
     */
    List<ThreadedEntry> findByParentId(Long id);

    /**
     * Use carefully!!!
     */
    
   List<ThreadedEntry> findByPosterId(Long posterId);
    
    
	/**
	 * Returns at most step ids above id in ascending order, after skipping the first offset
	 * matches.
	 */
	List<Long> getIdsWithIdGt(Long id, int offset, int step);


    void deleteThreadedEntry(Long threadedEntryId);
    
    
    /**
     * 
     * @param threadId which is also the same as threadedentry id
     */
    ThreadedEntry findMainThreadEntryById (Long  threadId);



}
