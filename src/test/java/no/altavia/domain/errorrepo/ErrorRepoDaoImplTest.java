/*
 * Round-trips one error record through the repository DAO from the shared storage test context. It
 * saves the record, looks it up by URL, source id and status, then resolves it, updates it and
 * deletes by status. The URL comes from unique() and the source id from System.nanoTime() to keep
 * the asserted counts to this test's record.
 */
package no.altavia.domain.errorrepo;

import static no.altavia.immensus.storage.StorageTestContexts.REPOSITORY;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.domain.errorrepo.dao.ErrorRepoDao;

import org.junit.Test;

public class ErrorRepoDaoImplTest {

	@Test
	public void storesErrorsAndFindsThemByUrlSourceAndStatus() {
		ErrorRepoDao dao = bean(REPOSITORY, "errorRepoDao", ErrorRepoDao.class);
		String url = "http://127.0.0.1/" + unique("broken");
		Long sourceId = System.nanoTime();
		ErrorRepo error = ErrorRepo.createErrorRepo(url, sourceId, "<html/>", "parse failed", null);
		dao.save(error);

		assertTrue(dao.existsByUrl(url));
		assertFalse(dao.existsByUrl(url + "/other"));
		assertEquals(error.getId(), dao.findErrorRepoByUrl(url).getId());
		// A freshly created record carries the not-reported status, so exactly one record matches
		// this source id and status.
		assertEquals(1, dao.findErrorRepoBySourceIdAndStatus(sourceId, ErrorRepo.ERROR_STATUS_NOTREPORTED).size());
		assertEquals(url, dao.findUrlBySourceIdAndStatus(sourceId, ErrorRepo.ERROR_STATUS_NOTREPORTED).get(0));
		assertTrue(dao.getAllIdsWithRepoStatus(ErrorRepo.ERROR_STATUS_NOTREPORTED).contains(error.getId()));

		error.setRepoStatus(ErrorRepo.ERROR_STATUS_RESOLVED);
		dao.update(error);
		// The delete removes every resolved record in the store, not just this one, hence at least
		// one rather than exactly one.
		assertTrue(dao.deleteByErrorStatus(ErrorRepo.ERROR_STATUS_RESOLVED) >= 1);
		assertFalse(dao.existsByUrl(url));
	}
}
