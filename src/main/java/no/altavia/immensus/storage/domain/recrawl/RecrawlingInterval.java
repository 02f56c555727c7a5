package no.altavia.immensus.storage.domain.recrawl;

/**
 * <p>
 * Enumeration that contains all possible recrawling intervals represented as
 * milliseconds.
 * </p>
 * 
 */
public enum RecrawlingInterval {
  /** Recrawling interval that will match content that is crawled every 0-12 hour */
  LOW(43200000L /* 12 hours */),

  /**
   * Recrawling interval that will match content that is crawled every 12-72
   * hour
   */
  MEDIUM(259200000L /* 3 days */),

  /**
   * Recrawling interval that will match content that is crawled every 72-168
   * hour
   */
  HIGH(604800000L /* 7 days */),

  /**
   * Recrawling interval for content that is not to be recrawled
   */
  NEVER(2177280000000L /* never 69 years */);

  /**
   * The value of the enumerator in milliseconds
   */
  private Long value;

  /**
   * Constructor for a recrawling interval
   * 
   * @param inputValue
   */
  private RecrawlingInterval(Long inputValue) {
    this.value = inputValue;
  }

  /**
   * Returns the value of the enumerator.
   * 
   * @return A timer value for a recrawling interval
   */
  public Long getValue() {
    return this.value;
  }

  /**
   * Returns the next level in the recrawling interval.
   * 
   * @return the next recrawling interval
   */
  public RecrawlingInterval nextLevel() {
    // NEVER maps to itself, so repeated calls climb LOW, MEDIUM, HIGH and then stay at NEVER.
    if (this.equals(LOW)) {
      return MEDIUM;
    } else if (this.equals(MEDIUM)) {
      return HIGH;
    } else if (this.equals(HIGH)) {
      return NEVER;
    } else {
      return NEVER;
    }
  }

  public static RecrawlingInterval fromValue(Long intervalInLong) {
    // The bounds are inclusive: 43200000 (exactly 12 hours) is LOW and 43200001 is MEDIUM.
    // Anything above 604800000 is NEVER. A null argument throws on unboxing.
    if (intervalInLong <= LOW.getValue().longValue()) {
      return LOW;
    } else if (intervalInLong <= MEDIUM.getValue().longValue()) {
      return MEDIUM;
    } else if (intervalInLong <= HIGH.getValue().longValue()) {
      return HIGH;
    } else {
      return NEVER;
    }
  }
}
