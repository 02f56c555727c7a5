/*
 * Saves two recrawl pool entries under run-unique URLs, one with a last visit older than the low
 * interval and one without, then checks that only the first shows up among entries ready to
 * recrawl. Both entries are deleted at the end.
 */
package no.altavia.immensus.storage.dao.recrawl;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import no.altavia.immensus.storage.domain.recrawl.RecrawlingInterval;
import no.altavia.immensus.storage.domain.recrawl.RecrawlingPoolEntry;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class RecrawlingPoolDaoImplTest {

	@Test
	public void findsEntriesWhoseIntervalHasPassed() {
		RecrawlingPoolDao dao = bean(SOURCE, "recrawlingPoolDao", RecrawlingPoolDao.class);
		String url = "http://127.0.0.1/" + unique("page");
		// The entry is made from its URL, a number and a checksum; status 1 is set on it and on
		// the second entry before saving.
		RecrawlingPoolEntry entry = RecrawlingPoolEntry.instance(url, 7L, "checksum");
		entry.setStatus(1);
		// visited more than the low interval ago, so it is due
		entry.setLastVisit(System.currentTimeMillis() - RecrawlingInterval.LOW.getValue() - 1000L);
		dao.save(entry);
		// This entry keeps the last visit that instance gives it, and the test expects it not to
		// be due.
		RecrawlingPoolEntry notDue = RecrawlingPoolEntry.instance(url + "/fresh", 7L, "checksum");
		notDue.setStatus(1);
		dao.save(notDue);

		// The entry is found by the MD5 hex digest of its URL.
		assertEquals(entry.getId(), dao.findByUrlDigest(DigestUtils.md5Hex(url)).getId());
		// Offset 0 and limit 1000; the due entry must be among these first 1000 rows for found to
		// become true.
		List<RecrawlingPoolEntry> due = dao.getEntriesReadyToRecrawl(0, 1000);
		boolean found = false;
		for (RecrawlingPoolEntry e : due) {
			// The flag is OR-ed over the whole list, while every element is also checked against
			// the entry that is not due.
			found |= e.getId().equals(entry.getId());
			assertTrue(!e.getId().equals(notDue.getId()));
		}
		assertTrue(found);
		dao.delete(entry);
		dao.delete(notDue);
	}
}
