/*
 * Stores one statistics entry for a unique keyword on a fixed day. It finds the entry back by
 * keyword and day, shows that the same keyword on the next day yields null, then deletes it.
 */
package no.altavia.domain.streamstatistics;

import static no.altavia.immensus.storage.StorageTestContexts.REPOSITORY;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Date;

import no.altavia.domain.streamstatistics.api.StreamStatisticsEntry;
import no.altavia.domain.streamstatistics.dao.StreamStatisticsEntryDao;

import org.junit.Test;

public class StreamStatisticsEntryDaoImplTest {

	@Test
	public void findsTheEntryOfAKeywordOnADay() {
		StreamStatisticsEntryDao dao = bean(REPOSITORY, "streamStatisticsEntryDao", StreamStatisticsEntryDao.class);
		Date day = Date.valueOf("2012-03-04");
		StreamStatisticsEntry entry = new StreamStatisticsEntry();
		entry.setKeyword(unique("keyword"));
		entry.setDate(day);
		dao.save(entry);

		assertEquals(entry.getId(), dao.findByKeywordAndDate(entry.getKeyword(), day).getId());
		// The next day returns null, so the lookup matches on the date and not only on the
		// keyword.
		assertNull(dao.findByKeywordAndDate(entry.getKeyword(), Date.valueOf("2012-03-05")));
		dao.delete(entry);
	}
}
