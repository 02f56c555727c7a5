/*
 * Declares retry settings (attempt count, exception classes, delay) as setters returning T so
 * calls can chain.
 */
package no.altavia.commons.core.retry.syntax;

import java.util.Collection;

import no.altavia.commons.core.retry.R;

/**
 * api for setting retry parameters
 *
 */
public interface Parameters<T> {
    T numberOfTimes(int times);
    T onExceptions(Class ... exs);
    T onExceptions(Collection<Class> exs);
    T delay(int millis);
    <T> T code(R r);
}
