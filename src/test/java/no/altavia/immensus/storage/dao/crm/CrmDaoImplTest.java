/*
 * Saves a CRM entry with status 0 and then pulls entries for processing, deleting any other entry
 * returned first, until this one comes up. Taking the entry must switch its status to
 * STATUS_PROCESSING. The test then resets the status by URI and deletes the entry by URI.
 */
package no.altavia.immensus.storage.dao.crm;

import static no.altavia.immensus.storage.StorageTestContexts.CRM;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import no.altavia.immensus.storage.domain.crm.SeCrmEntry;

import org.junit.Test;

public class CrmDaoImplTest {

	/**
	 * The bean is fetched as a raw CrmDao and assigned to the typed variable, which is an
	 * unchecked conversion.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void takesTheNextNewEntryAndMarksItProcessing() {
		CrmDao<SeCrmEntry> dao = bean(CRM, "crmDao", CrmDao.class);
		SeCrmEntry entry = new SeCrmEntry();
		entry.setId(unique("crm"));
		entry.setUri("http://127.0.0.1/case/" + entry.getId());
		// Status 0 is the state from which the loop below expects getCrmEntriesForProcessing to
		// hand the entry out.
		entry.setStatus(0);
		dao.save(entry);

		// drain what earlier runs may have left, until this entry comes up
		SeCrmEntry taken = dao.getCrmEntriesForProcessing();
		// Each other entry handed out is deleted so that the next call can reach this one. If the
		// queue runs out first, taken is null and the check after the loop fails.
		while (taken != null && !taken.getId().equals(entry.getId())) {
			dao.deleteById(taken.getId());
			taken = dao.getCrmEntriesForProcessing();
		}
		assertEquals(entry.getId(), taken.getId());
		// Handing out the entry changed its stored status, which is read here by URI.
		assertEquals(Integer.valueOf(SeCrmEntry.STATUS_PROCESSING), dao.findByUri(entry.getUri()).getStatus());

		// Updating by URI sets the status back to 0, and the lookup by id confirms it.
		dao.updateStatus(entry.getUri(), 0);
		assertEquals(Integer.valueOf(0), dao.findById(entry.getId()).getStatus());
		dao.deleteByUri(entry.getUri());
		assertNull(dao.findById(entry.getId()));
	}
}
