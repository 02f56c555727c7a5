/*
 * Callback with no arguments and no result, run through perform.
 */
package no.altavia.commons.lang;

public interface Operation {
    
    public void perform();
    
}
