package no.altavia.domain.errorrepo.dao;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.domain.errorrepo.api.ErrorRepo;

/**
 * DAO for ErrorRepo. All lookups by URL go through the MD5 signature of the URL rather than the
 * stored url text.
 */
public interface ErrorRepoDao extends GenericDao<ErrorRepo,Long> {
    /**
     * Finn feilrepo-objekt basert på URI
     * @param url
     */
    public ErrorRepo findErrorRepoByUrl( String url );

    /**
     * True only when a row with this URL's signature exists. False when the count is zero or
     * missing.
     */
    public Boolean existsByUrl(String url);

    /**
     * Finn liste med feilrepo-objekter som matcher sourceId og repoStatus
     * @param sourceId
     * @param errorRepoStatus
     */
    public List<ErrorRepo> findErrorRepoBySourceIdAndStatus( final Long sourceId, Integer errorRepoStatus);

    /**
     * Finn liste med errorRepo URLer basert på kildeID og status
     * @param sourceId
     * @param errorRepoStatus
     */
    public List<String> findUrlBySourceIdAndStatus(Long sourceId, Integer errorRepoStatus);
    
    
    /**
     * Slett alle ErrorRepo med gitt status som ikke stammer fra en kø
     * (originatingQueueName er null).
     *   
     * @param errorRepoStatus
     * @return antall rader oppdatert 
     */
    public Integer deleteByErrorStatus( Integer errorRepoStatus );

    
    /**
     * Hent liste med alle ID i repo basert på gitt status ErrorRepo.Error_Status_Unresolved, ERROR_Status_Notreported etc
     * @param errorRepoStatus
     */
    public List<Long> getAllIdsWithRepoStatus( Integer errorRepoStatus) ;

	/**
	 * Despite the name, returns whole entities, limited to rows whose originatingQueueName is set.
	 */
	List<ErrorRepo> getAllIdsWithRepoStatusAndOriginatingFromQueue( Integer errorRepoStatus);

	/**
	 * Finn feilrepo-objekter basert på liste av ID'er, sortert på sourceId
	 * @param ids
	 */
	public List<ErrorRepo> findErrorRepoOrderBySourceId( Long... ids );


}
