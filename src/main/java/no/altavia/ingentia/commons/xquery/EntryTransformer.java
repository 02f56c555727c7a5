/*
 * A GenericEntryTransformer fixed to report failures as TransformerException, using that class's
 * shared thrower.
 */
package no.altavia.ingentia.commons.xquery;

public class EntryTransformer extends GenericEntryTransformer<TransformerException> {

    public EntryTransformer(String transformation) {
        super(transformation, TransformerException.et);
    }
}
