package no.altavia.commons.core.gfx;

import java.awt.Color;

/**
 * Class used for generating a single color instance, or a sequence of colors distinguished from
 * each other. Useful for graphs and such.
 * 
 */
public interface ColorService {
	/**
	 * Generate a new Color instance. Every time this method is called it will generate a new Color
	 * instance, which will be unique. You can use this method to generate an infinite sequence of
	 * colors, or you can just use it once, to generate some Color.
	 * 
	 * @return a unique Color instance
	 */
	Color newColor();

}
