/*
 * Saves a repository entry keyed by the MD5 hex of a URI string and checks that save returns that
 * same key. It then checks that findById gives back the entity id, deletes by the hash, and
 * expects findById to return null rather than throw.
 */
package no.altavia.immensus.storage.dao.urirepo;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import no.altavia.immensus.storage.domain.urirepo.RepoEntry;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class UriRepositoryDaoImplTest {

	@Test
	public void storesAndDeletesEntriesByUriHash() {
		UriRepositoryDao dao = bean(SOURCE, "uriRepositoryDao", UriRepositoryDao.class);
		RepoEntry entry = new RepoEntry();
		entry.setUrihash(DigestUtils.md5Hex(unique("http://127.0.0.1/")));
		entry.setEntityid(42L);
		entry.setSourceid(7L);
		assertEquals(entry.getUrihash(), dao.save(entry));
		// The stored entity id comes back boxed, so the expected value is wrapped with
		// Long.valueOf.
		assertEquals(Long.valueOf(42L), dao.findById(entry.getUrihash()).getEntityid());

		dao.deleteByUriHash(entry.getUrihash());
		assertNull(dao.findById(entry.getUrihash()));
	}
}
