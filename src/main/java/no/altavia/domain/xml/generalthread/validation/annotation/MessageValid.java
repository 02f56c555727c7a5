/*
 * Declares a Bean Validation constraint that MessageValidator checks on a field or getter.
 */
package no.altavia.domain.xml.generalthread.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import no.altavia.domain.xml.generalthread.validation.validator.MessageValidator;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { MessageValidator.class })
@Documented
public @interface MessageValid {
  // The braces mark a message key that Bean Validation looks up in its resource bundle when the
  // check fails.
  String message() default "{no.altavia.ingentia.messagevalid}";
  Class<?>[] groups() default { };
  Class<? extends Payload>[] payload() default { };
}
