package no.altavia.immensus.storage.domain.intermediate;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.immensus.storage.domain.author.AuthorStatistics;
import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterMetaData;

/**
 * Object seen as a collection of extracted data for a poster.
 *
 */
public class PosterCollection<P extends PosterMetaData> {
  /**
   * The poster
   */
  private Poster poster;
  /**
   * The posters metadata
   */
  private P posterMetaData;
  /**
   * List of authorstatistics
   */
  private List<AuthorStatistics> authorStatistics = Lists.newArrayList();
  
  /**
   * Empty constructor in case you want to set it yourself
   */
  public PosterCollection() {
    
  }

  /**
   * Constructor with poster
   * @param poster
   */
  public PosterCollection(Poster poster) {
    // The metadata stays null, while the statistics list keeps its empty default.
    this.poster = poster;
  }

  /**
   * Constructor with poster and poster metadata
   * @param poster
   * @param posterMetaData
   */
  public PosterCollection(Poster poster, P posterMetaData) {
    this.poster = poster;
    this.posterMetaData = posterMetaData;
  }

  /**
   * Constructor with poster, metadata and any number of authorstatistics instances
   * @param poster
   * @param posterMetaData
   * @param authorStatistics
   */
  public PosterCollection(Poster poster, P posterMetaData, AuthorStatistics ... authorStatistics) {
    this.poster = poster;
    this.posterMetaData = posterMetaData;
    // The varargs are copied into a new mutable list, so calling with no statistics leaves an
    // empty list rather than null.
    this.authorStatistics = Lists.newArrayList(authorStatistics);
  }

  /**
   * @param poster the poster to set
   */
  public void setPoster(Poster poster) {
    this.poster = poster;
  }
  /**
   * @return poster
   */
  public Poster getPoster() {
    return this.poster;
  }

  /**
   * @param posterMetaData the posterMetaData to set
   */
  public void setPosterMetaData(P posterMetaData) {
    this.posterMetaData = posterMetaData;
  }
  /**
   * @return posterMetaData
   */
  public P getPosterMetaData() {
    return this.posterMetaData;
  }

  /**
   * @return authorStatistics
   */
  public List<AuthorStatistics> getAuthorStatistics() {
    // This returns the live list, so anything a caller adds to it becomes part of this collection.
    return this.authorStatistics;
  }

  /**
   * @param authorStatistics the authorStatistics to set
   */
  public void setAuthorStatistics(List<AuthorStatistics> authorStatistics) {
    // This replaces the reference. Passing null makes getAuthorStatistics return null instead of
    // the empty default.
    this.authorStatistics = authorStatistics;
  }
  

  
}
