/*
 * Declares the read operations for Poster entities: lookup by id, by an id array, or by source and
 * username; listing by source, with or without offset and count paging; paging by ids greater than
 * a given id; and bulk PosterData lookup by ids.
 */
package no.altavia.immensus.storage.dao.author;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterData;

public interface AbstractPosterDao extends GenericDao<Poster, Long> {

	public Poster getPoster(Long id);

	public List<Poster> getPosters(Long[] posterids);

	public Poster getPoster(Long sourceid, String username);

	public List<Poster> getPosters(Long sourceid, int offset, int count);

	public List<Poster> getPosters(Long sourceid);

	public List<Poster> getPostersWithIdGt(Long posterid, int count);

	public List<Poster> getPostersWithIdGt(Long posterid, int offset, int count);

	public List<Poster> getPostersWithIdGtFromSource(Long posterid, Long sourceid, int offset, int count);

	public List<PosterData> getPosterData(Long... posterDataIds);

}
