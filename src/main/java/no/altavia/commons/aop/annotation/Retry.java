/*
 * Marks a method for retrying; runtime retention lets the aspect read it. Only onExceptions has no
 * default.
 */
package no.altavia.commons.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD})
public @interface Retry {

	public Class<?>[] onExceptions();

	public int numberOfTimes() default 3;

	public int delay() default 0;
}
