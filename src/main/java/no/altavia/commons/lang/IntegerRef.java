/*
 * GenericRef typed to Integer; the constructor passes the value to GenericRef.
 */
package no.altavia.commons.lang;

public class IntegerRef extends GenericRef<Integer> {
    
    public IntegerRef(Integer ref) {
        super(ref);
    }
    
    
}
