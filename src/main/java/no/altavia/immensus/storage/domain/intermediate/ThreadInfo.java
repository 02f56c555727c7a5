package no.altavia.immensus.storage.domain.intermediate;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import no.altavia.commons.core.collections.IteratorUtils;
import no.altavia.immensus.storage.domain.author.Poster;
import no.altavia.immensus.storage.domain.author.PosterMetaData;
import no.altavia.immensus.storage.domain.threadedentry.ThreadedEntry;

/**
 * Each thread contains a list of {@link PosterCollection} and {@link ThreadedEntry}.
 * Each instance of this class is responsible for handling the list and keep them in sync.
 * 
 */
public class ThreadInfo<P extends PosterMetaData> {
  /**
   * Map that connects a {@link PosterCollection} with an uri
   */
  private final Map<String, PosterCollection<P>> posters = Maps.newLinkedHashMap();
  /**
   * Map that connects a {@link ThreadedEntry} with an uri
   */
  private final Map<String, ThreadedEntry> entries = Maps.newLinkedHashMap();
  /**
   * Map that connects an entryuri with a posteruri.
   * Mapped for fast lookup and is used by the getPosterForEntry method.
   */
  private final Map<String, String> entryPoster = Maps.newHashMap();

  /**
   * Returns all posters
   * @return all posters
   */
  public Collection<PosterCollection<P>> getPosters() {
    return posters.values();
  }

  /**
   * Returns all entries
   * @return all entries
   */
  public Collection<ThreadedEntry> getEntries() {
    return entries.values();
  }

  /**
   * Adds a entry and poster to the maps.
   * 
   * @param posterCollection
   * @param entry
   */
  public void addEntry(PosterCollection<P> posterCollection, ThreadedEntry entry) {
    // Neither the poster collection nor its poster may be null, because its uri is read before
    // anything is stored.
    Poster poster = posterCollection.getPoster();
    String posterUri = poster.getUri();
    String entryUri = entry.getUri();
    // Both maps are keyed by uri. A later entry from the same poster replaces the stored
    // collection, and a repeated entry uri replaces the earlier entry while keeping its original
    // position in iteration order.
    posters.put(posterUri, posterCollection);
    entries.put(entryUri, entry);
    entryPoster.put(entryUri, posterUri);
  }

  /**
   * Returns the {@link PosterCollection} related to the input entry.
   * @param entry
   * @return the poster collection of the entry
   */
  public PosterCollection<P> getPosterForEntry(ThreadedEntry entry) {
    // This returns null for an entry that was never added through addEntry.
    String posterUri = entryPoster.get(entry.getUri());
    return posters.get(posterUri);
  }

  public boolean containsRootEntry() {
    // This is a linear scan over every entry, stopping at the first thread root.
    for (ThreadedEntry entry : getEntries()) {
      if (entry.isThreadRoot()) {
        return true;
      }
    }
    return false;
  }
  
  public String getThreadUri() {
    // "First" is the earliest-inserted entry, because entries keeps insertion order. With no
    // entries the result is null.
    ThreadedEntry entry = IteratorUtils.firstFromIterator(getEntries());
    String threadUri = entry != null ? entry.getThreadUri() : null;
    return threadUri;
  }
  
  public Long getSubSourceIdFromFirstEntry() {
    // This reads the same earliest-inserted entry as getThreadUri, and also returns null when
    // there are no entries.
    ThreadedEntry entry = IteratorUtils.firstFromIterator(getEntries());
    Long subsourceId = entry != null ? entry.getSubSourceId() : null;
    return subsourceId;
  }
}
