package no.altavia.ingentia.core.crawler.api;

/**
 * Resets the well accomplished evil of statefull components.
 */
public interface ResetableBean {
	/**
	 * If the implementing class has a statefull, perhaps crazy, 
	 * and lunatic state, then sober it up by resetting it.
	 */
	public void reset();
}
