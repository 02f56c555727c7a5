/*
 * Adds lookup by uri, deletion by id or uri, status updates and fetching an entry to process to
 * the generic String-keyed DAO.
 */
package no.altavia.immensus.storage.dao.crm;

import no.altavia.commons.dao.GenericDao;

public interface CrmDao<CRM_ENTRY> extends GenericDao<CRM_ENTRY, String> {
	
	public CRM_ENTRY getCrmEntriesForProcessing();
	
	public CRM_ENTRY findByUri(String uri);
	
	public void deleteById(String id);
	 
	public void deleteByUri(String uri);
	
	public void updateStatus(String uri, Integer status);
}
