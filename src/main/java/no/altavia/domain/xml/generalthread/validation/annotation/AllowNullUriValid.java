/*
 * Declares a Bean Validation constraint checked by AllowNullUriValidator, which
 * GeneralThreadValidatorFactory builds with both the author and the general URI match expressions.
 * It composes no @NotBlank, unlike UriValid, so any handling of null or blank values is left to
 * the validator itself.
 */
package no.altavia.domain.xml.generalthread.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import no.altavia.domain.xml.generalthread.validation.enums.UriType;
import no.altavia.domain.xml.generalthread.validation.validator.AllowNullUriValidator;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { AllowNullUriValidator.class })
@Documented
public @interface AllowNullUriValid {
  String message() default "{no.altavia.ingentia.allownullurivalid}";
  Class<?>[] groups() default { };
  Class<? extends Payload>[] payload() default { };
  // Selects the URI kind for the annotated element and defaults to URI; the factory passes the
  // validator both expressions, not only the one this value names.
  UriType uriType() default UriType.URI;
}
