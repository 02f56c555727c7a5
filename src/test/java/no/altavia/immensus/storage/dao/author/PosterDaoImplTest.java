/*
 * Creates posters under a source id taken from System.nanoTime, so lookups and counts by source
 * see only this test's posters. One test covers creating a poster and its data, lookup by source
 * and name, and deletion. The other covers paging by offset and limit in id order.
 */
package no.altavia.immensus.storage.dao.author;

import static no.altavia.immensus.storage.StorageTestContexts.AUTHOR;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterData;

import org.junit.Test;

public class PosterDaoImplTest {

	/**
	 * JUnit makes a new instance for each test method, so this field is fetched once per test.
	 */
	private final PosterDao dao = bean(AUTHOR, "posterDao", PosterDao.class);

	@Test
	public void storesPostersAndFindsThemBySourceAndName() {
		Long sourceid = System.nanoTime();
		Long id = dao.createPoster(poster(sourceid, "bob"));
		PosterData data = new PosterData();
		data.setId(id);
		// The metadata is a JSON text that is stored as given; the test later checks only that one
		// data row exists.
		data.setMetaData("{\"location\":[\"Oslo\"]}");
		// The data row carries the poster's generated id, which ties it to that poster.
		dao.createPosterData(data);

		assertEquals(id, dao.getPoster(sourceid, "bob").getId());
		// The unique identifier is derived from the source id and the name, so it can be
		// recomputed from those two values.
		assertEquals(Poster.generateUniqueIdentifier(sourceid, "bob"), dao.getPoster(id).getUniqueIdentifier());
		assertEquals(1, dao.getPosters(sourceid).size());
		assertEquals(1, dao.getPosterData(id).size());

		// One delete call must remove both the poster and its data rows, as the next two checks
		// show.
		dao.deletePosters(id);
		assertNull(dao.getPoster(id));
		assertTrue(dao.getPosterData(id).isEmpty());
	}

	@Test
	public void pagesPostersInIdOrder() {
		Long sourceid = System.nanoTime();
		Long first = dao.createPoster(poster(sourceid, "a"));
		Long second = dao.createPoster(poster(sourceid, "b"));
		Long third = dao.createPoster(poster(sourceid, "c"));

		// Offset 1 and limit 2 skip the first poster and return the second and third, which relies
		// on ids growing in creation order.
		List<Poster> page = dao.getPosters(sourceid, 1, 2);
		assertEquals(second, page.get(0).getId());
		assertEquals(third, page.get(1).getId());
		// Only ids above the first one count here; offset 0 and limit 1 give the second poster.
		assertEquals(second, dao.getPostersWithIdGtFromSource(first, sourceid, 0, 1).get(0).getId());
		// Without a source filter, offset 1 skips the second poster and leaves the third.
		assertEquals(third, dao.getPostersWithIdGt(first, 1, 1).get(0).getId());
		dao.deletePosters(first, second, third);
	}

	private Poster poster(Long sourceid, String name) {
		Poster poster = new Poster();
		poster.setSourceid(sourceid);
		poster.setName(name);
		poster.setUri("http://127.0.0.1/u/" + name);
		return poster;
	}
}
