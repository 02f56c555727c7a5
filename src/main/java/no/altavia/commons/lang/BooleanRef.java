/*
 * GenericRef typed to Boolean; the constructor hands the value to GenericRef.
 */
package no.altavia.commons.lang;

public class BooleanRef extends GenericRef<Boolean> {
    
    public BooleanRef(Boolean ref) {
        super(ref);
    }
    
}
