/*
 * Declares a composed constraint that pairs @NotBlank with TimeZoneValidator, which the factory
 * builds from its configured date format and too-old year. Because of @ReportAsSingleViolation, a
 * failure in either part yields one violation carrying this annotation's message, not separate
 * ones. @NotBlank lists the FullPost, SubjectIgnoredPost and CrmComment groups.
 */
package no.altavia.domain.xml.generalthread.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;
import javax.validation.ReportAsSingleViolation;

import no.altavia.domain.xml.generalthread.validation.group.CrmComment;
import no.altavia.domain.xml.generalthread.validation.group.FullPost;
import no.altavia.domain.xml.generalthread.validation.group.SubjectIgnoredPost;
import no.altavia.domain.xml.generalthread.validation.validator.TimeZoneValidator;

import org.hibernate.validator.constraints.NotBlank;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@NotBlank(groups = { FullPost.class, SubjectIgnoredPost.class, CrmComment.class })
@Constraint(validatedBy = { TimeZoneValidator.class })
@ReportAsSingleViolation
@Documented
public @interface TimeZoneNormalizedFuture {
	String message() default "{no.altavia.ingentia.timezonefromfuture}";

	Class<?>[] groups() default { };

	Class<? extends Payload>[] payload() default { };
	
	// Defaults to 0; the factory's TimeZoneValidator constructor takes the date format and too-old
	// year, not this value.
	int value() default 0;
}
