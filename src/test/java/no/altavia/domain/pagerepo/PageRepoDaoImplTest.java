/*
 * Round-trips one stored page through the page repository DAO. It is found by identifier, listed
 * among unvisited pages of its sub-source with URL and page number, then marked visited, updated
 * and deleted by age and visited flag.
 */
package no.altavia.domain.pagerepo;

import static no.altavia.immensus.storage.StorageTestContexts.REPOSITORY;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;
import java.util.List;

import no.altavia.domain.pagerepo.api.PageRepo;
import no.altavia.domain.pagerepo.dao.PageRepoDao;
import no.altavia.domain.pagerepo.dao.PageRepoDao.UrlAndPage;

import org.junit.Test;

public class PageRepoDaoImplTest {

	@Test
	public void storesPagesAndListsTheUnvisitedOnesOfASubSource() {
		PageRepoDao dao = bean(REPOSITORY, "pageRepoDao", PageRepoDao.class);
		Long subsourceId = System.nanoTime();
		String identifier = unique("page");
		// The page is created with page number 2; the count below shows it starts out as not
		// visited.
		dao.save(PageRepo.createPageRepo(subsourceId, "<html/>", "http://127.0.0.1/p?page=2", identifier, 2));

		assertEquals("<html/>", dao.getPageFromRepo(identifier).getPageDump());
		assertEquals(1, dao.getPagesBySubsourceId(subsourceId, PageRepo.PAGE_NOT_VISITED).size());
		List<UrlAndPage> urls = dao.getUrlsByPageVisited(subsourceId, PageRepo.PAGE_NOT_VISITED);
		assertEquals("http://127.0.0.1/p?page=2", urls.get(0).getoUrl());
		assertEquals(Integer.valueOf(2), urls.get(0).getpNumber());

		// One minute ahead of now, so the page saved moments ago counts as older than this cutoff.
		Timestamp future = new Timestamp(System.currentTimeMillis() + 60000);
		PageRepo page = dao.getPageFromRepo(identifier);
		page.setPageVisited(PageRepo.PAGE_VISITED);
		dao.update(page);
		assertFalse(dao.getVisitedPagesByTimestampOlderThan(PageRepo.PAGE_VISITED, future).isEmpty());
		dao.deleteOlderThanAndWithPageVisited(PageRepo.PAGE_VISITED, future);
		// After the delete, a lookup by the same identifier returns null.
		assertNull(dao.getPageFromRepo(identifier));
	}
}
