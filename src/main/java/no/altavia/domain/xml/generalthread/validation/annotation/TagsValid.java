/*
 * Declares a Bean Validation constraint that hands the check of a field, getter or other
 * annotation to TagValidator.
 */
package no.altavia.domain.xml.generalthread.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import no.altavia.domain.xml.generalthread.validation.validator.TagValidator;

/**
 * ANNOTATION_TYPE lets other constraint annotations carry this one, so they take on its check.
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { TagValidator.class })
@Documented
public @interface TagsValid {
  String message() default "{no.altavia.ingentia.tagsvalid}";
  Class<?>[] groups() default { };
  Class<? extends Payload>[] payload() default { };
}
