/*
 * Adds writes to the Poster reads: creating Poster and PosterData with their generated ids
 * returned, deleting posters by id, and updating PosterData.
 */
package no.altavia.immensus.storage.dao.author;

import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterData;

public interface PosterDao extends AbstractPosterDao {

	public Long createPoster(Poster poster);

	public Long createPosterData(PosterData posterData);

	public void deletePosters(Long... posterIds);

	public void updatePosterData(PosterData posterData);

}
